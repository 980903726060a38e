/*
 * Builds the display description for a parameter property from a localized "Parameter_value" or
 * "Parameter_values" label, chosen by the plural flag, followed by the value names that a subclass
 * supplies.
 */
package com.zentaria.core.solver;

import com.zentaria.nativeutil.properties.PropAnnotationInfo;
import com.zentaria.util.methods.FlLocale;
import com.zentaria.util.methods.StringUtil;

public abstract class ParamValueDescriber implements PropAnnotationInfo.DescriptionProvider
{
    private boolean plural;

    public ParamValueDescriber(boolean namePlural)
    {
        plural = namePlural;
    }

    public String getDescription()
    {
        String suffix = "";
        String[] names = getValueNames();

        // With names {"a","b"} the result is "#" + label + " (a, b)"; a null or empty array adds
        // no suffix.
        if (names != null && names.length > 0) {
            suffix = " (" + StringUtil.join(names, ", ") + ")";
        }

        if (plural) {
            return "#"+FlLocale.getString("Parameter_values")+suffix;
        }
        else {
            return "#"+FlLocale.getString("Parameter_value")+suffix;
        }
    }

    protected abstract String[] getValueNames();
}

/*
 * Keeps a feature's solnum, t and timeinterp properties consistent when one of them, or another
 * watched property, activates. Property names are built as prefix + base + suffix, so one class
 * can serve several suffixed property sets. The set calls made here can fire this activator again,
 * so a busy flag drops nested calls, and the finally block clears it even when a set throws.
 */
package com.zentaria.core.solver;

import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.SOL_ANALYSIS_TYPES;
import com.zentaria.nativeutil.properties.Property;
import com.zentaria.nativeutil.properties.PropertyActivator;
import com.zentaria.util.classes.FlStringList;
import com.zentaria.util.methods.StringUtil;

public class SolnumPropActivator implements PropertyActivator {

    private PropFeature feature;
    private SolverContext context;
    /**
     * Values that, when held by solnum, make t come from the last allowed inner number rather than
     * from solnum itself.
     */
    private FlStringList allowedList;
    private String prefix;
    private final String suffix;

    private boolean busy = false;
    
    public SolnumPropActivator(PropFeature feat,
                               SolverContext ctx,
                               String[] allowedInnerValues,
                               String pre,
                               String suff)
    {
        feature = feat;
        context = ctx;
        if (allowedInnerValues != null) {
            allowedList = new FlStringList(allowedInnerValues);
        } else {
            allowedList = new FlStringList();
        }
        prefix = pre;
        suffix = suff;
    }

    @Override
    public void activate(final Property p)
    {
        String solnumName = prefix + "solnum" + suffix;
        String tName = prefix + "t" + suffix;
        String interpName = prefix + "timeinterp" + suffix;

        if (!busy) {
            busy = true;
            try {
                if (solnumName.equals(p.getName())) {
                    SOL_ANALYSIS_TYPES analysisType = context.getAnalysisType();
                    if (SOL_ANALYSIS_TYPES.TIME.equals(analysisType)) {
                        // In a time analysis, "interp" switches interpolation on; any other value
                        // sets t from a parameter value and switches interpolation off.
                        if ("interp".equals(feature.getString(solnumName))) {
                            feature.set(interpName, "on");
                        } else {
                            String current = feature.getString(solnumName);
                            if (!allowedList.contains(current)) {
                                // A value outside allowedList is read as an integer inner index
                                // into the context's parameter values.
                                int inner = feature.getInt(solnumName);
                                feature.set(tName, context.getParamValue(inner));
                            } else {
                                // Otherwise the last allowed integer is used: e.g. allowed {1,2,3}
                                // sets t to getParamValue(3), and an empty list sets t to "0".
                                int[] intValues = p.getCheck().getAllowedInts();
                                if (intValues.length > 0) {
                                    int lastInner = intValues[intValues.length-1];
                                    feature.set(tName, context.getParamValue(lastInner));
                                } else {
                                    // None available - use zero
                                    feature.set(tName, "0");
                                }
                            }
                            feature.set(interpName, "off");
                        }
                    } else {
                        feature.set(interpName, "off");
                    }
                    // The analysis type is recorded only when the feature carries the suffixed
                    // property, and a null type is recorded as "noneavailable".
                    if (feature.hasProperty("oldanalysistype"+suffix)) {
                        if (analysisType != null) {
                            feature.set("oldanalysistype"+suffix, analysisType.toString());
                        } else {
                            feature.set("oldanalysistype"+suffix, "noneavailable");
                        }
                    }
                } else if (tName.equals(p.getName())) {
                    // Editing t selects "interp" for solnum, but only if the solnum check
                    // currently offers it. The busy flag keeps this set from re-entering the
                    // solnum branch.
                    String[] values = feature.getOperation().getPropSet().getFromAllProperty(solnumName).getCheck().getAllowedValues();
                    if ((values != null) && (StringUtil.contains(values, "interp")))
                        feature.set(solnumName, "interp");
                } else {
                    // Activation by any other property switches interpolation off.
                    feature.set(interpName, "off");
                }
            } finally {
                busy = false;
            }
        }
    }
}

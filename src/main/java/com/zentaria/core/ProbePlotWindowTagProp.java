/*
 * Drives a property that picks the window for a probe plot. It offers "default", "new" and the
 * window tags stored on the model's result, and each description comes from the matching title.
 * Building descriptions fills in a localized title for any listed window whose stored title is
 * null or empty and writes the titles back, so reading descriptions can change the model. The
 * action appends the next free "windowN" tag and its title to the result's parallel arrays,
 * selects it and always overwrites "windowtitle"; activation does nothing.
 */
package com.zentaria.core;

import com.zentaria.model.internal.PropFeature;
import com.zentaria.nativeutil.parser.ParseUtil;
import com.zentaria.nativeutil.properties.Property;
import com.zentaria.nativeutil.properties.PropertyAction;
import com.zentaria.nativeutil.properties.ActionContext;
import com.zentaria.nativeutil.properties.AllowedValuesCheck;
import com.zentaria.nativeutil.properties.PropertyActivator;
import com.zentaria.util.classes.UndoType;
import com.zentaria.util.exceptions.FlException;
import com.zentaria.util.methods.FlLocale;

public class ProbePlotWindowTagProp extends AllowedValuesCheck implements PropertyAction, PropertyActivator
{
    private PropFeature feature;
    private AllowedValuesCheck.DependAttr allowedValuesDepend;

    public ProbePlotWindowTagProp(PropFeature f) {
        this.feature = f;
        this.allowedValuesDepend = new AllowedValuesCheck.DependAttr(f.getModel().result(), 25);
    }

    public String[] getAllowedValues() {
        String[] oldwinvals = this.feature.getModel().result().getWindowtags();
        String val = this.feature.getString("window");
        // The current value is added when it is neither fixed choice nor a stored tag, so it stays
        // selectable.
        boolean valNew = !"new".equals(val) && !"default".equals(val) && !com.zentaria.util.methods.StringArrayUtil.contains(oldwinvals, val);
        int numVals = 2 + oldwinvals.length + (valNew ? 1 : 0);
        String[] vals = new String[numVals];
        vals[0] = "default";
        vals[1] = "new";
        System.arraycopy(oldwinvals, 0, vals, 2, oldwinvals.length);
        if (valNew) {
            // Placed last before sorting; the sort then sets its final position.
            vals[vals.length - 1] = val;
        }
        com.zentaria.util.methods.StringArrayUtil.sort(vals);
        return vals;
    }

    public String[] getDescriptions() {
        String[] vals = this.getAllowedValues();
        String[] descs = new String[vals.length];
        String[] wintags = this.feature.getModel().result().getWindowtags();
        String[] wintitles = this.feature.getModel().result().getWindowtitles();
        descs[0] = "Default";
        descs[1] = "New_window";
        for (int i = 2; i < vals.length; ++i) {
            int index = com.zentaria.util.methods.StringArrayUtil.indexOf(wintags, vals[i]);
            if (index >= 0) {
                // A missing title is built from the text after "window", e.g. "window4" uses key
                // "Probe_plot_x#4"; wintitles is changed in place and then set back on the result.
                if (wintitles[index] == null || wintitles[index].length() == 0) {
                    wintitles[index] = FlLocale.getString("Probe_plot_x#" + vals[i].substring("window".length()), true);
                    this.feature.getModel().result().setWindowtitles(wintitles);
                }
                descs[i] = "#" + wintitles[index];
            } else {
                descs[i] = "#" + this.feature.getString("windowtitle");
            }
        }
        return descs;
    }

    public boolean isValid(String p) {
        if ("new".equals(p)) {
            return true;
        }
        if ("default".equals(p)) {
            return true;
        }
        // Only the "window" prefix is accepted, followed by text that ParseUtil.parseInt accepts;
        // any FlException from parsing makes the tag invalid, while "window7" passes by parsing
        // "7".
        if (p != null && p.startsWith("window")) {
            String index = p.substring("window".length());
            try {
                ParseUtil.parseInt(index);
                return true;
            }
            catch (FlException flException) {
                return false;
            }
        }
        return false;
    }

    public AllowedValuesCheck.DependAttr allowedValuesDependAttr() {
        return this.allowedValuesDepend;
    }

    public String[] describeValid() {
        return new String[] { "A_plot_window_tag" };
    }

    /**
     * Selecting a window does not touch the title here.
     */
    public void activate(Property pval) {
    }

    public void action(ActionContext param) {
        String[] wintags = this.feature.getModel().result().getWindowtags();
        int index = 1;
        // Lowest unused N from 1; example: tags {"window1","window3"} give "window2".
        while (com.zentaria.util.methods.StringArrayUtil.contains(wintags, "window" + index)) {
            ++index;
        }
        String winTag = "window" + index;
        String title = FlLocale.getString("Probe_plot_x#" + index, true);
        if (!com.zentaria.util.methods.StringArrayUtil.contains(wintags, winTag)) {
            // Tags and titles grow together so their indices stay aligned.
            String[] newwintags = new String[wintags.length + 1];
            System.arraycopy(wintags, 0, newwintags, 0, wintags.length);
            newwintags[wintags.length] = winTag;
            this.feature.getModel().result().setWindowtags(newwintags);
            String[] wintitles = this.feature.getModel().result().getWindowtitles();
            String[] newwintitles = new String[wintitles.length + 1];
            System.arraycopy(wintitles, 0, newwintitles, 0, wintitles.length);
            newwintitles[wintitles.length] = title;
            this.feature.getModel().result().setWindowtitles(newwintitles);
        }
        this.feature.set("window", "window" + index);
        // Overwrites the title whether or not the user has set one.
        this.feature.set("windowtitle", title);
    }

    public UndoType getUndoType(ActionContext p) {
        return UndoType.NORMAL;
    }

    public String getActionName(ActionContext p) {
        return "Add_plot_window";
    }

    public String getIconName() {
        return "add_row.png";
    }
}

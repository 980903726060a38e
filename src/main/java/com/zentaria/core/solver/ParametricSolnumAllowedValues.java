/*
 * Computes and checks the allowed solution numbers for a property from the parameter names
 * reported by a SolverContext. Values are rebuilt lazily: markStale sets a flag, and each getter
 * or isValid call that finds it set recomputes the numbers, their string forms and the
 * "#"-prefixed descriptions. The flag starts false and is not cleared here, so nothing is built
 * before the first markStale, and after it every query rebuilds from the source.
 */
package com.zentaria.core.solver;

import com.zentaria.nativeutil.properties.AllowedValuesCheck;
import com.zentaria.util.classes.FlStringList;
import com.zentaria.util.methods.ArrayUtil;
import com.zentaria.util.methods.StringUtil;

public class ParametricSolnumAllowedValues extends AllowedValuesCheck {
    private SolverContext source;
    private String[] dependProps;
    private FlStringList allowedValues = new FlStringList();
    int[] allowedInts;
    private FlStringList descriptions;
    private boolean stale;
    private boolean allowEmpty;

    public ParametricSolnumAllowedValues(SolverContext source, String[] def, boolean allowEmpty) {
        this.allowedInts = new int[0];
        this.descriptions = new FlStringList();
        this.allowEmpty = allowEmpty;
        this.source = source;
        this.dependProps = def;
    }

    /**
     * Checking only happens while stale and the source is parametric; in every other state any
     * number is accepted.
     */
    public boolean isValid(int input) {
        if (this.stale && this.source.isParametric()) {
            this.rebuild();
            return ArrayUtil.contains(this.allowedInts, input);
        } else {
            return true;
        }
    }

    /**
     * Every entry must be among the allowed numbers; an empty array passes.
     */
    public boolean isValid(int[] input) {
        if (this.stale && this.source.isParametric()) {
            this.rebuild();
            for (int entry = 0; entry < input.length; ++entry) {
                if (!ArrayUtil.contains(this.allowedInts, input[entry])) {
                    return false;
                }
            }

            return true;
        } else {
            return true;
        }
    }

    public void markStale() {
        this.stale = true;
    }

    @Override
    public String[] getAllowedValues() {
        if (this.stale) {
            this.rebuild();
        }

        return this.allowedValues.toArray();
    }

    @Override
    public int[] getAllowedInts() {
        if (this.stale) {
            this.rebuild();
        }

        return this.allowedInts;
    }

    public String[] getDescriptions() {
        if (this.stale) {
            this.rebuild();
        }

        return this.descriptions.toArray();
    }

    private void rebuild() {
        this.allowedValues.setSize(0);
        this.descriptions.setSize(0);
        String[] names = this.source.getParamNames();
        // A null name list yields no values when empty is allowed, or else the single value 1 with
        // the plain description "1", without the "#" prefix.
        if (names == null) {
            if (this.allowEmpty) {
                this.allowedInts = new int[0];
            } else {
                this.allowedValues.add("1");
                this.descriptions.add("1");
                this.allowedInts = new int[]{1};
            }
            return;
        }

        this.allowedInts = ArrayUtil.range(1, 1, names.length);
        // An empty name list overrides the range result: either no values at all, or the fallback
        // 1, whose description becomes "#1" because names is replaced by {"1"} before prefixing.
        if (names.length < 1) {
            if (this.allowEmpty) {
                names = new String[0];
                this.allowedInts = new int[0];
            } else {
                names = new String[]{"1"};
                this.allowedInts = new int[]{1};
            }
        }

        this.allowedValues.addAll(StringUtil.toStringArray(this.allowedInts));
        String[] prefixed = StringUtil.prefix("#", names);
        this.descriptions.addAll(prefixed);
    }

    public String[] allowedValuesDependProps() {
        return this.dependProps;
    }

    /**
     * Returns one string with each value quoted and separated by a comma; for values 1 and 2 it
     * gives "1", "2" including the quotes.
     */
    public String[] describeValid() {
        return new String[]{"\"" + StringUtil.join(this.getAllowedValues(), "\", \"") + '"'};
    }
}

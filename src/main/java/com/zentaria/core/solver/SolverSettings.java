/*
 * Chooses solution-number settings on a feature after its analysis type changes. The three public
 * entry points differ only in the name prefix, the suffix and whether an outer solution is used,
 * and all delegate to applySolnum. For a non-null type that method adjusts the outer solution
 * number, then keeps or picks the inner solution number from its property's allowed values, and
 * sets the solver type and, where the feature has it, the outer type.
 */
package com.zentaria.core.solver;

import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.SOL_ANALYSIS_TYPES;
import com.zentaria.nativeutil.properties.Property;
import com.zentaria.nativeutil.properties.PropertySet;
import com.zentaria.util.methods.ArrayUtil;

public class SolverSettings {
    public static void configure(PropFeature feature, SOL_ANALYSIS_TYPES analysisType, boolean useOuter) {
        SolverSettings.applySolnum(feature, analysisType, "", "", useOuter);
    }

    public static void configureWithSuffix(PropFeature feature, SOL_ANALYSIS_TYPES analysisType, boolean useOuter, String suffix) {
        SolverSettings.applySolnum(feature, analysisType, "", suffix, useOuter);
    }

    /**
     * Named configuration never uses the outer solution.
     */
    public static void configureWithName(PropFeature feature, SOL_ANALYSIS_TYPES analysisType, String prefix) {
        SolverSettings.applySolnum(feature, analysisType, prefix, "", false);
    }

    private static void applySolnum(PropFeature feature, SOL_ANALYSIS_TYPES analysisType, String prefix, String suffix, boolean useOuter) {
        PropertySet propSet = feature.getOperation().getPropSet();
        // With no analysis type everything is reset to "none" and solution 1; the outer pair is
        // reset only when the feature has it.
        if (analysisType == null) {
            if (feature.hasProperty(prefix + "outertype" + suffix)) {
                feature.set(prefix + "outertype" + suffix, "none");
                feature.set(prefix + "outersolnum" + suffix, 1);
            }

            feature.set(prefix + "solvertype" + suffix, "none");
            feature.set(prefix + "solnum" + suffix, 1);
        } else {
            Property property;
            // Outer and old-type properties are looked up with the suffix only, unlike solnum and
            // solvertype, which also carry the prefix.
            if (feature.hasProperty("outersolnum" + suffix)) {
                property = propSet.getFromAllProperty("outersolnum" + suffix);
                int[] outerInts = property.getCheck().getAllowedInts();
                // The outer number survives only when the previous outer analysis type matches the
                // useOuter choice and the stored number is still allowed; otherwise it moves to
                // the last allowed value, e.g. allowed {1, 2, 3} with stored 5 gives 3.
                boolean keepOuter = feature.getString("oldouteranalysistype" + suffix).equals("parametric") && useOuter || feature.getString("oldouteranalysistype" + suffix).equals("noneavailable") && !useOuter;
                if (!keepOuter || !ArrayUtil.contains(outerInts, feature.getInt("outersolnum" + suffix))) {
                    feature.set("outersolnum" + suffix, outerInts[outerInts.length - 1]);
                }
            }

            property = propSet.getFromAllProperty(prefix + "solnum" + suffix);
            String[] allowedValues = property.getCheck().getAllowedValues();
            String current = property.getString();
            if (feature.hasProperty("oldanalysistype" + suffix)) {
                String oldType = feature.getString("oldanalysistype" + suffix);
                // If the analysis type is unchanged and the current solnum is still allowed, the
                // selection is kept and only the outer and solver types are refreshed.
                if (analysisType.toString().equals(oldType) && ArrayUtil.contains(allowedValues, current) && feature.hasProperty("outertype" + suffix)) {
                    if (useOuter) {
                        feature.set("outertype" + suffix, "solnum");
                    } else {
                        feature.set("outertype" + suffix, "none");
                    }

                    setSolverType(feature, analysisType, prefix, suffix, allowedValues);
                    return;
                }
            }

            boolean found = false;
            String solnum = "auto";
            // Fallback order: keep a current auto, all or interp that is allowed, else auto if
            // allowed, else the last allowed value for parametric and time studies or 1 for
            // others; e.g. allowed {"1", "2", "3"} with current "2" in a changed time study gives
            // "3".
            if ((current.equals("auto") || current.equals("all") || current.equals("interp")) && ArrayUtil.contains(allowedValues, current)) {
                solnum = current;
                found = true;
            }

            if (!found) {
                found = ArrayUtil.contains(allowedValues, solnum);
            }

            if (!found) {
                if (analysisType.equals(SOL_ANALYSIS_TYPES.PARAMETRIC) || analysisType.equals(SOL_ANALYSIS_TYPES.TIME)) {
                    solnum = allowedValues[allowedValues.length - 1];
                } else {
                    solnum = "1";
                }
            }

            feature.set(prefix + "solnum" + suffix, solnum);
            setSolverType(feature, analysisType, prefix, suffix, allowedValues);
            if (feature.hasProperty("outertype" + suffix)) {
                if (useOuter) {
                    feature.set("outertype" + suffix, "solnum");
                } else {
                    feature.set("outertype" + suffix, "none");
                }
            }
        }

    }

    private static void setSolverType(PropFeature feature, SOL_ANALYSIS_TYPES analysisType, String prefix, String suffix, String[] allowedValues) {
        String solverType;
        // Any analysis other than NONE and STATIONARY uses solnum; those two use it only when
        // "all" is an allowed value.
        if (!analysisType.equals(SOL_ANALYSIS_TYPES.NONE) && !analysisType.equals(SOL_ANALYSIS_TYPES.STATIONARY)) {
            solverType = "solnum";
        } else {
            boolean hasAll = ArrayUtil.contains(allowedValues, "all");

            if (hasAll) {
                solverType = "solnum";
            } else {
                solverType = "none";
            }
        }

        feature.set(prefix + "solvertype" + suffix, solverType);
    }
}

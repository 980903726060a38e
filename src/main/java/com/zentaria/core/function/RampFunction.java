/*
 * Builds a ramp function of t that is zero before a center point and rises with a given slope
 * after it, optionally capped at a cutoff value and smoothed at the start, at the cap, or both.
 * RampParams evaluates all properties against the model's parameter values. getElement then emits
 * either an inline expression or a piecewise polynomial element, getPlotData chooses a plot range
 * around the ramp, and getDependencies gathers the property expressions for dependency resolution
 * in the base class.
 */
package com.zentaria.core.function;

import com.zentaria.model.element.ElPiecewise;
import com.zentaria.model.element.Element;
import com.zentaria.model.functions.FunctionPlotData;
import com.zentaria.model.internal.FunctionFeature;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.util.classes.VariableValues;
import com.zentaria.util.exceptions.FlException;

import java.util.ArrayList;
import java.util.HashMap;

public class RampFunction extends InlineFunctionBase {

    public RampFunction(String functionId) {
        super(functionId);
    }

    @Override
    public String getDescription() {
        return "Ramp";
    }

    public String getShortName() {
        return "rm";
    }

    @Override
    protected FunctionPart[] createBuildingBlocks(PropFeature propfeature) {
        // The blocks supply the function name, the ramp location, slope and cutoff, and the
        // smoothing settings.
        return new FunctionPart[] { new FunctionBuilder.NameData(propfeature.tag()),
                                    new FunctionBuilder.RampData(), new FunctionBuilder.SmoothingData() };
    }

    @Override
    public Element[] getElement(PropFeature propfeature) {
        RampParams params = new RampParams(propfeature);
        // A cutoff with the wrong sign is dropped below; for example, slope 2 with limit -1 never
        // reaches the limit.
        boolean isCutoff = params.hasCutoff;

        // A cutoff on the wrong side of the slope is never reached and can be neglected
        if ((params.slope > 0  &&  params.limit < 0)  ||  (params.slope < 0  &&  params.limit > 0))
            isCutoff = false;
        
        Element elem=null;
        // A polynomial element is needed whenever smoothing applies; a plain cutoff without
        // smoothing still fits in an inline expression.
        boolean usePolynomial = params.smoothLocal || (isCutoff && params.smoothCutoff);
        if (!usePolynomial) {
            // Regular expression
            String ramp = params.slope + "*(" + "t" + "-" + params.center + ")*(" +
                "t" + ">=" + params.center + ")";
            // With center 1, slope 2 and limit 4 the text is "min(4.0,2.0*(t-1.0)*(t>=1.0))"; a
            // negative limit uses max, and a zero limit makes the whole ramp "0".
            if (isCutoff) {
                if (params.limit == 0)
                    ramp = "0";
                else
                    ramp = (params.limit >= 0 ? "min" : "max") + "(" + params.limit + "," + ramp + ")";
            }
            return createInlineElements(params.name, propfeature, ramp, "t");
        } else {
            double[] x = null;
            double[][] c = null;
            double smoothZone = 0.0;
            ElPiecewise.ExtMethod extMethod = ElPiecewise.ExtMethod.CONST;

            if (params.smoothLocal) {
                if (isCutoff) {
                    // limitx is the distance in t from the center to where the line reaches the
                    // limit; for slope 2 and limit 4 it is 2.
                    double limitx = params.limit / params.slope;
                    if (params.smoothCutoff) {
                        // With center 1 and limitx 2 the breaks are -1, 1, 3 and 5, and the
                        // segments are zero, the line with intercept -center*slope and slope
                        // slope, and the constant limit.
                        x = new double[] {params.center - limitx, params.center, params.center + limitx, params.center + 2.0*limitx};
                        c = new double[][] { {0.0, 0.0},
                                             {0.0, -params.center * params.slope, 1.0, params.slope},
                                             {0.0, params.limit} };
                    } else {
                        x = new double[] {params.center - limitx, params.center, params.center + limitx};
                        c = new double[][] { {0.0, 0.0},
                                             {0.0, -params.center * params.slope, 1.0, params.slope} };
                    }
                    // The smoothing zone is half the width relative to the interval length limitx;
                    // width 0.4 with limitx 2 gives 0.1.
                    smoothZone = 0.5 * params.smoothWidth / limitx;
                } else {
                    // Not cutoff but smoothing is needed at start of ramp. Use exterior zones with constant values
                    // (zero values) and one smoothing zone in the middle.
                    double smoothFactor = 0.1;
                    smoothZone = smoothFactor;
                    // With the zone fixed at 0.1, the intervals are sized so that 0.1 of their
                    // length equals half the width; width 0.4 gives breaks at center-2 and
                    // center+2.
                    double smoothDiff = 0.5 * params.smoothWidth / smoothFactor;
                    x = new double[] {params.center - smoothDiff, params.center, params.center + smoothDiff};
                    c = new double[][] { {0.0, 0.0},
                                         {0.0, -params.center * params.slope, 1.0, params.slope} };

                    // Only this branch replaces the CONST extrapolation default.
                    extMethod = ElPiecewise.ExtMethod.INTERIOR;
                }
            } else {
                // Not local smoothing but cutoff limits
                double limitx = params.limit / params.slope;
                // Here the ramp line starts at the center itself, followed by the constant limit
                // beyond center+limitx.
                x = new double[] {params.center, params.center + limitx, params.center + 2.0*limitx};
                c = new double[][] { {0.0, -params.center * params.slope, 1.0, params.slope},
                                     {0.0, params.limit} };
                smoothZone = 0.5 * params.smoothWidth / limitx;
            }

            elem = new ElPiecewise(params.name, propfeature.scopeDot(), ElPiecewise.Type.POLY,
                                   "t",
                                   x, null, c, extMethod, 0.0, 2, smoothZone, false, false);
        }
        return new Element[] { elem };
    }

    public FunctionPlotData getPlotData(PropFeature propfeature) {
        RampParams params = new RampParams(propfeature);
        boolean isCutoff = params.hasCutoff;

        // A cutoff on the wrong side of the slope is never reached and can be neglected
        if ((params.slope > 0  &&  params.limit < 0)  ||  (params.slope < 0  &&  params.limit > 0))
            isCutoff = false;
        
        double min=0.0, max=0.0;
        // With center 1, limitx 2 and width 0.4 the plot spans 0.4 to 3.6, covering the slope, the
        // cap and some margin on each side.
        if (isCutoff && params.limit != 0.0) {
            double limitx = params.limit / params.slope;
            min = params.center - 0.1 * limitx - params.smoothWidth;
            max = params.center + 1.1 * limitx + params.smoothWidth;
        } else {
            // Without a reachable cutoff the range is 12 widths on each side of the center, using
            // 0.1 unless local smoothing provides the width.
            double dx = 0.1;
            if (params.smoothLocal)
                dx = params.smoothWidth;
            min = params.center - 12.0 * dx;
            max = params.center + 12.0 * dx;
        }
        return new FunctionPlotData(params.name, new String[] {"t"},
                                    new double[] {min}, new double[] {max});
    }

    @Override
    public String[][] getDependencies(PropFeature propfeature, HashMap<String, FunctionFeature> functionmap,
                                      HashMap<String, String[][]> deplookup) {
        String fname = FunctionBuilder.NameData.getFunctionName(propfeature);
        // A cached entry, including one set while an outer resolution is in progress, is returned
        // without parsing again.
        if (deplookup.containsKey(fname))
            return deplookup.get(fname);

        // Collect values that could contain symbol expressions
        ArrayList<String> exprlist = new ArrayList<String>(4);
        exprlist.add(FunctionBuilder.RampData.getLocation(propfeature));
        exprlist.add(FunctionBuilder.RampData.getSlope(propfeature));
        // The cutoff expression counts only when the cutoff is active, and the smoothing width
        // counts only when some smoothing uses it, matching what RampParams reads.
        if (FunctionBuilder.RampData.isCutoffActive(propfeature))
            exprlist.add(FunctionBuilder.RampData.getCutoff(propfeature));
        
        if (propfeature.getBoolean("smoothloc")  ||
            (FunctionBuilder.RampData.isCutoffActive(propfeature) && propfeature.getBoolean("smoothcutoff")))
            exprlist.add(propfeature.getString("smoothzone"));
        String[] exprs = exprlist.toArray(new String[0]);

        // resolve is false, so only symbols and names in these expressions are recorded, without
        // following other functions.
        return resolveDependencies(getFunctionNames(propfeature), exprs, new String[0], false, functionmap, deplookup);
    }

    /**
     * Evaluates every ramp property once per call, so getElement and getPlotData work from the
     * same numbers.
     */
    private class RampParams {
        public final String name;
        public final double center;
        public final double slope;
        public final boolean hasCutoff;
        public final double limit;
        public final double smoothWidth;
        public final boolean smoothLocal;
        public final boolean smoothCutoff;

        public RampParams(PropFeature propfeature) {
            // Evaluating through buildVariableValues lets properties refer to model parameters and
            // physical constants.
            VariableValues paramvals = buildVariableValues(propfeature.getModel());
            name = FunctionBuilder.NameData.getFunctionName(propfeature);
            center = paramvals.evaluate(FunctionBuilder.RampData.getLocation(propfeature));
            slope = paramvals.evaluate(FunctionBuilder.RampData.getSlope(propfeature));
            hasCutoff = FunctionBuilder.RampData.isCutoffActive(propfeature);
            // Without an active cutoff the limit is 0.0; the cutoff logic in getElement and
            // getPlotData then does not apply.
            if (hasCutoff)
                limit = paramvals.evaluate(FunctionBuilder.RampData.getCutoff(propfeature));
            else
                limit = 0.0;
            smoothWidth = paramvals.evaluate(propfeature.getString("smoothzone"));
            smoothLocal = propfeature.getBoolean("smoothloc");
            smoothCutoff = propfeature.getBoolean("smoothcutoff");

            // Validate some parameters
            if ((smoothLocal || smoothCutoff) && smoothWidth < 0)
                throw new FlException("The_smoothing_zone_cannot_be_negative");
            // With both smoothings on, the width must stay below half of limitx, because both
            // zones lie within the same interval; for example, limitx 2 needs a width under 1.
            if (smoothLocal && smoothCutoff && hasCutoff) {
                if ((slope >= 0 && limit >= 0) || (slope <= 0 && limit <= 0)) {
                    double limitx = limit / slope;
                    if (smoothWidth >= 0.5 * limitx)
                        throw new FlException("The_smoothing_zone_must_be_smaller_than_half_the_width");
                }
            }
        }
    }
}

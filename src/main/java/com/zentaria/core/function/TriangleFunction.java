/*
 * Builds a triangle pulse that is zero at the lower bound, rises to 1 at the midpoint and falls
 * back to zero at the upper bound. With smoothing on, it is a piecewise polynomial element;
 * otherwise it is an inline expression made of three switched ramps. TriangleParams evaluates and
 * checks the bounds and smoothing on each call, and getElement and getPlotData both use it.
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

public class TriangleFunction extends InlineFunctionBase {

    public TriangleFunction(String tag) {
        super(tag);
    }

    public String getDescription() {
        return "Triangle";
    }

    public String getShortName() {
        return "tri";
    }

    @Override
    protected FunctionPart[] createBuildingBlocks(PropFeature pf) {
        return new FunctionPart[]{new FunctionBuilder.NameData(pf.tag()), new FunctionBuilder.BandFilterData(),
                new FunctionBuilder.SmoothingActiveData()};
    }

    @Override
    public Element[] getElement(PropFeature f) {
        TriangleParams p = new TriangleParams(f);
        // slope = 2/width puts the peak value of 1 at the midpoint; with lower 0 and upper 4,
        // slope is 0.5 and the value at m = 2 is 0.5 * 2 = 1.
        double m = (p.lower + p.upper) * 0.5;
        double slope = 2D / p.width;
        if (p.smoothed) {
            // The break points extend one width past each bound, and the four intervals give 0,
            // slope*(t-lower), slope*(upper-t) and 0; the smoothing is passed as a fraction of the
            // width.
            ElPiecewise trip = new ElPiecewise(p.name, f.scopeDot(), ElPiecewise.Type.POLY, "t",
                    new double[]{p.lower - p.width, p.lower, m, p.upper, p.upper + p.width}, null,
                    new double[][]{{0, 0},
                            {0, -slope * p.lower, 1, slope},
                            {0, slope * p.upper, 1, -slope},
                            {0, 0}},
                    ElPiecewise.ExtMethod.INTERIOR, 0, 1, p.smoothing / p.width, false, false);
            return new Element[]{trip};
        }
        else {
            // sum of three ramps switched on at the lower bound, the midpoint and the upper bound
            String afterLower = "(t>=" + p.lower + ")";
            String afterMiddle = "(t>=" + m + ")";
            String afterUpper = "(t>=" + p.upper + ")";
            // With lower 0 and upper 4, at t = 3 the value is 0.5*3 - 0.5*2*1 + 0 = 0.5, and past
            // the upper bound the three ramps add up to zero.
            String fun = slope + "*(t-" + p.lower + ")*" + afterLower + "-" + slope + "*2*(t-" + m + ")*" + afterMiddle + "+" + slope + "*(t-" + p.upper + ")*" + afterUpper;
            return createInlineElements(p.name, f, fun, "t");
        }
    }

    public FunctionPlotData getPlotData(PropFeature f) {
        TriangleParams p = new TriangleParams(f);
        // The plot range extends one width beyond each bound, so the zero flanks are visible.
        return new FunctionPlotData(p.name, new String[]{"t"}, new double[]{p.lower - p.width}, new double[]{p.upper + p.width});
    }

    @Override
    public String[][] getDependencies(PropFeature f, HashMap<String, FunctionFeature> m, HashMap<String, String[][]> cache) {
        String n = FunctionBuilder.NameData.getFunctionName(f);
        if (cache.containsKey(n)) {
            return cache.get(n);
        }
        ArrayList<String> refs = new ArrayList<String>(3);
        refs.add(FunctionBuilder.BandFilterData.getLowerLimit(f));
        refs.add(FunctionBuilder.BandFilterData.getUpperLimit(f));
        // The smoothing expression counts as a dependency only when smoothing is active, the same
        // condition under which it is evaluated.
        if (FunctionBuilder.SmoothingActiveData.isSmoothActive(f)) {
            refs.add(FunctionBuilder.SmoothingActiveData.getSmooth(f));
        }
        return resolveDependencies(getFunctionNames(f), refs.toArray(new String[0]), new String[0], false, m, cache);
    }

    private class TriangleParams {
        public final String name;
        public final double lower;
        public final double upper;
        public final double width;
        public final boolean smoothed;
        public final double smoothing;

        public TriangleParams(PropFeature f) {
            VariableValues v = buildVariableValues(f.getModel());
            this.name = FunctionBuilder.NameData.getFunctionName(f);
            lower = v.evaluate(FunctionBuilder.BandFilterData.getLowerLimit(f));
            upper = v.evaluate(FunctionBuilder.BandFilterData.getUpperLimit(f));
            width = upper - lower;
            // A width of zero or less is rejected, which also keeps slope = 2/width and the
            // smoothing fraction finite.
            if (width <= 0) {
                throw new FlException("The_upper_bound_must_be_larger_than_the_lower_bound");
            }
            smoothed = FunctionBuilder.SmoothingActiveData.isSmoothActive(f);
            if (smoothed) {
                // The stored smoothing is half the entered value and must be below half the width;
                // with width 4, an entry of 3 gives 1.5 and is accepted, while 4 gives 2 and is
                // rejected.
                smoothing = 0.5 * v.evaluate(FunctionBuilder.SmoothingActiveData.getSmooth(f));
                if (smoothing >= 0.5 * width) {
                    throw new FlException("The_smoothing_zone_must_be_smaller_than_half_the_width");
                }
                if (smoothing < 0) {
                    throw new FlException("The_smoothing_zone_cannot_be_negative");
                }
            }
            else {
                smoothing = 0D;
            }
        }
    }

}

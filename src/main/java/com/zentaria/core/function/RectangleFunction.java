/*
 * Rectangle function of t that is 1 between a lower and an upper limit and 0 outside. getElement
 * and getPlotData both build a RectangleParams, which evaluates the limit and smoothing
 * expressions and rejects invalid combinations. Without smoothing the function is an inline
 * expression of two step comparisons; with smoothing it becomes a piecewise polynomial.
 * getDependencies lists the same expressions RectangleParams evaluates.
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
import java.util.List;

/**
 * Rectangle function implementation.
 */
public class RectangleFunction extends InlineFunctionBase {

    public RectangleFunction(String tag) {
        super(tag);
    }

    /**
     * {@inheritDoc}
     */
    public String getDescription() {
        return "Rectangle[function]";
    }

    /**
     * {@inheritDoc}
     */
    public String getShortName() {
        return "rect";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected FunctionPart[] createBuildingBlocks(PropFeature feature) {
        return new FunctionPart[] {
                new FunctionBuilder.NameData(feature.tag()), new FunctionBuilder.BandFilterData(),
                new FunctionBuilder.SmoothingActiveData(), };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Element[] getElement(PropFeature feature) {
        RectangleParams params = new RectangleParams(feature);

        if (params.smooth) {
            // Breakpoints lie one width below the lower limit, at both limits and one width above
            // the upper limit, giving three intervals whose middle coefficient row holds the 1;
            // the smoothing half-zone is passed relative to the width, e.g. limits 0 and 2 with
            // zone 1 give 0.5 / 2 = 0.25.
            ElPiecewise rect = new ElPiecewise(params.name, feature
                    .scopeDot(), ElPiecewise.Type.POLY, "t", new double[] {
                    params.lower - params.width, params.lower, params.upper,
                    params.upper + params.width }, null, new double[][] { {
                    0.0, 0.0 }, { 0.0, 1.0 }, { 0.0, 0.0 } },
                    ElPiecewise.ExtMethod.INTERIOR, 0.0, 2,
                    params.smoothing / params.width, false, false);
            return new Element[] { rect };
        } else {
            // Each comparison yields 1 or 0, so the difference is 1 on [lower, upper) and 0
            // elsewhere; with limits 1 and 3, t = 3 gives 1 - 1 = 0.
            String expr = "(t>=" + params.lower + ")-" + "(" + "t"
                    + ">=" + params.upper + ")";
            return createInlineElements(params.name, feature, expr, "t");
        }
    }

    /**
     * {@inheritDoc}
     */
    public FunctionPlotData getPlotData(PropFeature feature) {
        RectangleParams params = new RectangleParams(feature);
        // The plot range is padded by one width on each side, e.g. limits 1 and 3 plot over -1..5.
        return new FunctionPlotData(params.name, new String[] { "t" },
                new double[] { params.lower - params.width },
                new double[] { params.upper + params.width });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String[][] getDependencies(PropFeature feature,
                                      HashMap<String, FunctionFeature> knownFunctions,
                                      HashMap<String, String[][]> cache) {
        String funcName = FunctionBuilder.NameData.getFunctionName(feature);
        if (cache.containsKey(funcName))
            return cache.get(funcName);

        // Limits are always listed and the smoothing expression only when smoothing is active,
        // matching what RectangleParams evaluates.
        List<String> exprs = new ArrayList<String>(3);
        exprs.add(FunctionBuilder.BandFilterData.getLowerLimit(feature));
        exprs.add(FunctionBuilder.BandFilterData.getUpperLimit(feature));
        if (FunctionBuilder.SmoothingActiveData.isSmoothActive(feature))
            exprs.add(FunctionBuilder.SmoothingActiveData.getSmooth(feature));

        return resolveDependencies(getFunctionNames(feature),
            exprs.toArray(new String[0]), new String[0], false, knownFunctions, cache);
    }

    /**
     * Evaluates and checks all settings at construction; as an inner class it uses the enclosing
     * function's buildVariableValues.
     */
    private class RectangleParams {

        public final String name;

        public final double lower;

        public final double upper;

        public final double width;

        public final boolean smooth;

        public final double smoothing;

        public RectangleParams(PropFeature feature) {
            VariableValues vars = buildVariableValues(feature.getModel());

            name = FunctionBuilder.NameData.getFunctionName(feature);

            lower = vars.evaluate(FunctionBuilder.BandFilterData
                    .getLowerLimit(feature));
            upper = vars.evaluate(FunctionBuilder.BandFilterData
                    .getUpperLimit(feature));
            width = upper - lower;
            // Equal limits pass with width 0; only a lower limit above the upper one is rejected.
            if (width < 0)
                throw new FlException(
                    "The_upper_bound_must_be_larger_than_the_lower_bound");

            smooth = FunctionBuilder.SmoothingActiveData.isSmoothActive(feature);
            if (smooth) {
                // smoothing is half the entered zone and must be non-negative and below half the
                // width; width 2 with zone 2 gives 1, which equals 0.5 * 2 and is rejected, and a
                // width of 0 rejects every zone when smoothing is on.
                smoothing = 0.5 * vars
                        .evaluate(FunctionBuilder.SmoothingActiveData
                                .getSmooth(feature));
                if (smoothing >= 0.5 * width)
                    throw new FlException(
                        "The_smoothing_zone_must_be_smaller_than_half_the_width");
                if (smoothing < 0)
                    throw new FlException(
                        "The_smoothing_zone_cannot_be_negative");
            } else {
                smoothing = 0.0;
            }
        }
    }

}

/*
 * Turns a piecewise function feature into the element the solver reads, into its plot range and
 * into its dependencies. PiecewiseParams reads the name, the argument and the rows (start, end,
 * expression). It evaluates the bounds with the model's variable values, checks that the intervals
 * grow and meet, and evaluates the extrapolation value and the smoothing zone. getElement and
 * getPlotData build it anew on each call, so both fail when no rows exist. getDependencies works
 * on the raw table text instead and consults the cache by function name.
 */
package com.zentaria.core.function;

import com.zentaria.model.element.ElPiecewise;
import com.zentaria.model.element.Element;
import com.zentaria.model.functions.FunctionPlotData;
import com.zentaria.model.internal.FunctionFeature;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.nativeutil.ExpressionUtil;
import com.zentaria.util.classes.VariableValues;
import com.zentaria.util.exceptions.FlException;

import java.util.HashMap;

/**
 * A function given by an expression of its argument on each of a row of adjacent intervals.
 */
public class PiecewiseFunction extends FunctionOperation {

    public PiecewiseFunction(String tag) {
        super(tag);
    }

    public String getDescription() {
        return "Piecewise";
    }

    public String getShortName() {
        return "pw";
    }

    @Override
    protected FunctionPart[] createBuildingBlocks(PropFeature pf) {
        return new FunctionPart[] { new FunctionBuilder.NameData(pf.tag()), new FunctionBuilder.Piecewise() };
    }

    @Override
    public Element[] getElement(PropFeature f) {
        PiecewiseParams p = new PiecewiseParams(f);
        String[] exprs = new String[p.pieces.length];
        // The third column of each row is the expression; it goes through setXmeshScopeToFunctions
        // with the feature's scope and is then normalized.
        for (int i = 0; i < exprs.length; i++)
            exprs[i] = ExpressionUtil.normalize(
                f.getModel().physics().getVarData().setXmeshScopeToFunctions(p.pieces[i][2], f.scopeDot()));
        FunctionBuilder.Piecewise.Smoothing smoothing = FunctionBuilder.Piecewise.getSmoothing(f);
        // Extrapolation maps to ElPiecewise.ExtMethod by ordinal, so the two enums must keep their
        // constants in the same order. Smoothing maps to its ordinal minus one, so the first
        // Smoothing constant gives -1.
        ElPiecewise elp = new ElPiecewise(p.name, f.scopeDot(), ElPiecewise.Type.EXPR, p.arg, p.x, exprs, null,
                                          ElPiecewise.ExtMethod.values()[FunctionBuilder.Piecewise.getExtrapolation(f).ordinal()],
                                          p.extrapValue, smoothing.ordinal() - 1, p.smoothZone, false, false);
        return new Element[] { elp };
    }

    public FunctionPlotData getPlotData(PropFeature f) {
        PiecewiseParams p = new PiecewiseParams(f);
        // The plot range runs from the first breakpoint to the last: rows (0,1) and (1,3) give 0
        // to 3.
        return new FunctionPlotData(p.name, new String[] { p.arg }, new double[] { p.x[0] },
                                    new double[] { p.x[p.x.length - 1] });
    }

    @Override
    public String[][] getDependencies(PropFeature f, HashMap<String, FunctionFeature> m, HashMap<String, String[][]> cache) {
        String n = FunctionBuilder.NameData.getFunctionName(f);
        // A function already resolved under this name returns its cached result.
        if (cache.containsKey(n))
            return cache.get(n);
        String[][] pieces = FunctionBuilder.Piecewise.getPieces(f);
        // Every column of every row is scanned, bounds included: i = 4 reads row 1, column 1. The
        // argument is passed as the only bound symbol.
        String[] exprs = new String[3 * pieces.length];
        for (int i = 0; i < exprs.length; i++)
            exprs[i] = pieces[i / 3][i % 3];
        return resolveDependencies(getFunctionNames(f), exprs,
                                   new String[] { FunctionBuilder.Piecewise.getArgument(f) }, true, m, cache);
    }

    private class PiecewiseParams {
        public final String name;
        public final String arg;
        public final String[][] pieces;
        public final double[] x;
        public final double extrapValue;
        public final double smoothZone;

        public PiecewiseParams(PropFeature f) {
            VariableValues v = buildVariableValues(f.getModel());
            name = FunctionBuilder.NameData.getFunctionName(f);
            arg = FunctionBuilder.Piecewise.getArgument(f).trim();
            pieces = FunctionBuilder.Piecewise.getPieces(f);
            if (pieces.length == 0)
                throw new FlException("No_intervals_have_been_defined");
            // the breakpoints: each interval's start, then the last interval's end
            x = new double[pieces.length + 1];
            for (int i = 0; i < pieces.length; i++) {
                double start = tableValue(v, pieces, i, 0);
                double end = tableValue(v, pieces, i, 1);
                if (end <= start)
                    throw new FlException("The_upper_bound_must_be_larger_than_the_lower_bound");
                // Here x[i] holds the previous row's end, and the comparison is exact. Rows (0,1)
                // and (1,2) give x = {0,1,2}, while rows (0,1) and (1.5,2) fail with Table_row 2,
                // counted from one.
                if (i > 0 && start != x[i]) {
                    FlException e = new FlException("Intervals_must_follow_each_other");
                    e.addParameterPair("Table_row", String.valueOf(i + 1));
                    throw e;
                }
                x[i] = start;
                x[i + 1] = end;
            }
            // The extrapolation value is evaluated only in VALUE mode and is 0 otherwise. The
            // smoothing zone is likewise evaluated only when smoothing is on; zero is allowed
            // there and a negative value is not.
            extrapValue = FunctionBuilder.Piecewise.getExtrapolation(f) == FunctionBuilder.Piecewise.Extrapolation.VALUE
                ? v.evaluate(FunctionBuilder.Piecewise.getExtrapolationValue(f)) : 0.0;
            if (FunctionBuilder.Piecewise.getSmoothing(f) == FunctionBuilder.Piecewise.Smoothing.NONE) {
                smoothZone = 0.0;
            } else {
                smoothZone = v.evaluate(FunctionBuilder.Piecewise.getSmoothingZone(f));
                if (smoothZone < 0)
                    throw new FlException("The_smoothing_zone_cannot_be_negative");
            }
        }
    }
}

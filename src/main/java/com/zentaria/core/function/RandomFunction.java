/*
 * Builds an inline function that returns mean + s * random(t1, ..., tn), where s is the uniform
 * range or the normal sigma. The mean and s are evaluated to numbers when the element is built,
 * every derivative is zero, and plotting covers 0 to 1 for each argument. Only the mean and the
 * scale for the selected type are reported as dependencies.
 */
package com.zentaria.core.function;

import com.zentaria.model.element.ElInline;
import com.zentaria.model.element.Element;
import com.zentaria.model.functions.FunctionPlotData;
import com.zentaria.model.internal.FunctionFeature;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.util.classes.VariableValues;

import java.util.Arrays;
import java.util.HashMap;

public class RandomFunction extends FunctionOperation {

    public RandomFunction(String tag) {
        super(tag);
    }

    public String getDescription() {
        return "Random";
    }

    public String getShortName() {
        return "rn";
    }

    @Override
    protected FunctionPart[] createBuildingBlocks(PropFeature pf) {
        return new FunctionPart[]{new FunctionBuilder.NameData(pf.tag()), new FunctionBuilder.RandomData()};
    }

    @Override
    public Element[] getElement(PropFeature f) {
        String name = FunctionBuilder.NameData.getFunctionName(f);
        VariableValues v = buildVariableValues(f.getModel());
        String type = FunctionBuilder.RandomData.getType(f);
        int nargs = FunctionBuilder.RandomData.getNargs(f);
        double mean = v.evaluate(FunctionBuilder.RandomData.getMean(f));
        StringBuffer expr = new StringBuffer();
        double s;
        String rnFunc;
        // Any type other than "uniform" takes the normal branch, using sigma and randomnormal.
        if ("uniform".equals(type)) {
            s = v.evaluate(FunctionBuilder.RandomData.getUniformRange(f));
            rnFunc = "random";
        }
        else {
            s = v.evaluate(FunctionBuilder.RandomData.getNormalSigma(f));
            rnFunc = "randomnormal";
        }
        // With mean 1, range 0.5 and two arguments, the text becomes 1.0+0.5*random(t1,t2).
        expr.append(mean).append('+').append(s).append('*').append(rnFunc).append('(');
        String[] eArgs = new String[nargs];
        String[] eDerivs = new String[nargs];
        // The derivatives are zero for every argument, so the random value has no sensitivity to
        // its inputs.
        Arrays.fill(eDerivs, "0");
        for (int i = 0; i < nargs; i++) {
            // The arguments are always named t1 to tn; getPlotData must use the same names.
            eArgs[i] = "t" + (i + 1);
            if (i > 0) {
                expr.append(',');
            }
            expr.append(eArgs[i]);
        }
        expr.append(')');

        String scopedExpr = f.getModel().physics().getVarData().setXmeshScopeToFunctions(expr.toString(), f.scopeDot());
        ElInline e = new ElInline(name, f.scopeDot(), scopedExpr, eArgs, eDerivs, false, false);
        return new Element[]{e};
    }

    public FunctionPlotData getPlotData(PropFeature f) {
        String name = FunctionBuilder.NameData.getFunctionName(f);
        int nargs = FunctionBuilder.RandomData.getNargs(f);
        String[] plotArgNames = new String[nargs];
        for (int i = 0; i < nargs; i++) {
            plotArgNames[i] = "t" + (i + 1);
        }
        double[] plotLowerLimits = new double[nargs];
        double[] plotUpperLimits = new double[nargs];
        Arrays.fill(plotLowerLimits, 0D);
        Arrays.fill(plotUpperLimits, 1D);
        return new FunctionPlotData(name, plotArgNames, plotLowerLimits, plotUpperLimits);
    }

    @Override
    public String[][] getDependencies(PropFeature f, HashMap<String, FunctionFeature> m, HashMap<String, String[][]> cache) {
        String n = FunctionBuilder.NameData.getFunctionName(f);
        if (cache.containsKey(n)) {
            return cache.get(n);
        }
        String hi = null;
        if ("uniform".equals(FunctionBuilder.RandomData.getType(f))) {
            hi = FunctionBuilder.RandomData.getUniformRange(f);
        }
        else {
            hi = FunctionBuilder.RandomData.getNormalSigma(f);
        }
        // Only the scale expression for the current type is scanned, and the arguments are given
        // as empty.
        return resolveDependencies(getFunctionNames(f), new String[]{FunctionBuilder.RandomData.getMean(f), hi}, new String[0], false, m, cache);
    }
}

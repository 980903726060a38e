/*
 * Turns a user-entered expression with named arguments into inline function elements. getElement
 * checks the arguments, applies unit conversion, expands model variables, scopes the expression
 * and, for periodic functions, adds a wrapper element that maps each argument into the period.
 * Derivatives come from the user or are formed symbolically with d(...). getPlotData and
 * getDependencies read the same feature settings without building elements; dependency results are
 * cached by function name.
 */
package com.zentaria.core.function;

import com.zentaria.model.applapi.UnitConverter;
import com.zentaria.model.element.ElInline;
import com.zentaria.model.element.Element;
import com.zentaria.model.functions.FunctionPlotData;
import com.zentaria.model.internal.FunctionFeature;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.nativeutil.parser.ParseUtil;
import com.zentaria.util.classes.VariableValues;
import com.zentaria.util.classes.exprparser.ExprNode;
import com.zentaria.util.classes.exprparser.ExprParser;
import com.zentaria.util.exceptions.FlException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class AnalyticFunction extends FunctionOperation {

    public AnalyticFunction(String tag) {
        super(tag);
    }

    public String getDescription() {
        return "Analytic";
    }

    public String getShortName() {
        return "an";
    }

    @Override
    protected FunctionPart[] createBuildingBlocks(PropFeature pf) {
        return new FunctionPart[]{new FunctionBuilder.NameData(pf.tag()),
                                  new FunctionBuilder.AnalyticDataParams(),
                                  new FunctionBuilder.PeriodicData(),
                                  new FunctionBuilder.UnitsData(),
                                  new FunctionBuilder.AdvancedOptions(),
                                  new FunctionBuilder.PlotData(false, new String[]{"x"})};
    }

    @Override
    public Element[] getElement(PropFeature f) {
        String name = FunctionBuilder.NameData.getFunctionName(f);
        boolean complex = FunctionBuilder.AdvancedOptions.isComplex(f);

        ArrayList<Element> elements = new ArrayList<Element>();

        String[] args = FunctionBuilder.AnalyticDataParams.getArguments(f);
        // At least one argument is required, because the element and its derivative list are built
        // per argument.
        if (args.length == 0) {
            throw new FlException("No_function_arguments_given");
        }

        // Collects the names for the duplicate check below; the finished set is also passed to
        // expandExpression together with the variable values.
        HashSet<String> argNames = new HashSet<String>();
        for (String arg : args) {
            if (argNames.contains(arg)) {
                FlException e = new FlException("Duplicate_function_argument");
                e.addParameterPair("Argument", arg);
                throw e;
            }
            argNames.add(arg);

            ExprNode scalar = null;
            try {
                // An argument is accepted only if it parses and its first parsed term is an
                // identifier; a parse error leaves scalar null, so both kinds of failure raise the
                // same Invalid_function_argument error.
                scalar = ExprParser.parse(arg, false);
                if (!scalar.getTerm(0).isIdentifier()) {
                    scalar = null;
                }
            }
            catch (FlException e) {
                // ignore; the argument is reported as invalid below
            }
            if (scalar == null) {
                FlException e = new FlException("Invalid_function_argument");
                e.addParameterPair("Argument", arg);
                throw e;
            }
        }

        UnitConverter converter = new UnitConverter(f.getModel(), f.model());
        String expr = FunctionBuilder.AnalyticDataParams.getExpression(f);
        // Unit conversion runs before variable expansion and scoping, so those later steps work on
        // the converted text.
        expr = com.zentaria.nativeutil.ExpressionUtil.applyUnits(expr, converter, new boolean[]{true});

        VariableValues v = buildVariableValues(f.getModel());
        expr = expandExpression(expr, v, argNames);

        // The scoped expression is the body of the main element and also the base of the default
        // derivatives.
        String scopedExpr = f.getModel().physics().getVarData().setXmeshScopeToFunctions(expr, f.scopeDot());

        if (FunctionBuilder.PeriodicData.isPeriodic(f)) {
            // The period limits are evaluated to plain numbers now and written into the wrapper as
            // literals.
            double lower = v.evaluate(FunctionBuilder.PeriodicData.getPeriodicLower(f));
            double upper = v.evaluate(FunctionBuilder.PeriodicData.getPeriodicUpper(f));
            // Equal limits are rejected as well, which keeps the mod divisor upper - lower
            // strictly positive.
            if (upper <= lower) {
                FlException fe = new FlException("The_upper_limit_must_be_larger_than_the_lower_limit");
                fe.addParameterPair("Lower_limit", String.valueOf(lower));
                fe.addParameterPair("Upper_limit", String.valueOf(upper));
                throw fe;
            }
            // The wrapper takes the name the user chose, and the real expression is registered
            // under that name plus "___", so calls to the user's name go through the period
            // mapping.
            String helperName = name;
            name = name + "___";
            StringBuffer periodicExpr = new StringBuffer();
            periodicExpr.append(ElInline.getScopedName(name, f.scopeDot())).append('(');
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    periodicExpr.append(',');
                }
                // Each argument becomes lower+mod(arg-lower,upper-lower); with lower 1 and upper 3
                // the text is 1.0+mod(x-1.0,2.0), so x = 4 maps to 1 + mod(3, 2) = 2.
                periodicExpr.append(lower)
                    .append('+')
                    .append("mod(")
                    .append(args[i])
                    .append('-')
                    .append(lower)
                    .append(',')
                    .append(upper - lower)
                    .append(')');
            }
            periodicExpr.append(')');
            String helperExpr = com.zentaria.nativeutil.ExpressionUtil.normalize(periodicExpr.toString());
            String[] helperDerivatives = new String[args.length];
            for (int i = 0; i < args.length; i++) {
                helperDerivatives[i] = "d(" + helperExpr + ", " + args[i] + ")";
            }
            // The wrapper is added before the main element, and its derivatives are formed
            // symbolically from its own expression.
            elements.add(new ElInline(helperName, f.scopeDot(), helperExpr, args, helperDerivatives, complex, false));
        }
        // Derivatives given by the user take precedence; null means none were given, and each one
        // is then d(scopedExpr, arg).
        String[] derivatives = FunctionBuilder.AnalyticDataParams.getArgumentDerivatives(f);
        if (derivatives == null) {
            derivatives = new String[args.length];
            for (int i = 0; i < derivatives.length; i++) {
                derivatives[i] = "d(" + scopedExpr + ", " + args[i] + ")";
            }
        }
        // When periodic, name is the renamed "___" form here, not the user's name.
        elements.add(new ElInline(name, f.scopeDot(), scopedExpr, args, derivatives, complex, false));
        return elements.toArray(new Element[0]);
    }

    public FunctionPlotData getPlotData(PropFeature f) {
        VariableValues v = buildVariableValues(f.getModel());
        String name = FunctionBuilder.NameData.getFunctionName(f);
        String[] args = FunctionBuilder.AnalyticDataParams.getArguments(f);
        FunctionPlotData pd = FunctionBuilder.PlotData.buildPlotData(f, v, args, name);
        // The dependent flag starts as false and becomes true only when getSymbols reports entries
        // in its second symbol group; a parse failure leaves it false.
        pd.setDisplayArguments(true);
        pd.setDependent(false);
        try {
            String[][] vars = ParseUtil.getSymbols(FunctionBuilder.AnalyticDataParams.getExpression(f));
            pd.setDependent(vars[1].length > 0);
        }
        catch (FlException e) {
            // Ignore. It could fails for the same reasons that prevent getElement() to succeed.
        }
        return pd;
    }

    @Override
    public String[][] getDependencies(PropFeature f, HashMap<String, FunctionFeature> m, HashMap<String, String[][]> cache) {
        String n = FunctionBuilder.NameData.getFunctionName(f);
        // The cache is keyed by function name, so a second request for the same name returns the
        // earlier result without resolving again.
        if (cache.containsKey(n)) {
            return cache.get(n);
        }
        ArrayList<String> refs = new ArrayList<String>();
        // The expression, any explicit derivatives and, if periodic, both limit expressions are
        // all scanned for references; the arguments are passed separately.
        refs.add(FunctionBuilder.AnalyticDataParams.getExpression(f));
        String[] derivatives = FunctionBuilder.AnalyticDataParams.getArgumentDerivatives(f);
        if (derivatives != null) {
            for (String derivative : derivatives) refs.add(derivative);
        }
        if (FunctionBuilder.PeriodicData.isPeriodic(f)) {
            refs.add(FunctionBuilder.PeriodicData.getPeriodicLower(f));
            refs.add(FunctionBuilder.PeriodicData.getPeriodicUpper(f));
        }
        return resolveDependencies(getFunctionNames(f), refs.toArray(new String[0]), FunctionBuilder.AnalyticDataParams.getArguments(f), true, m, cache);
    }

}

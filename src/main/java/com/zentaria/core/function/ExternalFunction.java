/*
 * Describes functions provided by an external library. loadFunctionTable fills the three shared
 * fields from the "funcs" and "ders" matrices, and getElement and getPlotData each call it first
 * so they see the current table. getElement packs the whole table with the library path, init
 * string and call flags into one external element. getPlotData selects a function whose argument
 * count matches the number of plot bound rows.
 */
package com.zentaria.core.function;

import com.zentaria.model.element.ElExternal;
import com.zentaria.model.element.Element;
import com.zentaria.model.functions.FunctionPlotData;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.events.ModelEventManager;
import com.zentaria.model.internal.events.PROPERTY_EVENT_TYPES;
import com.zentaria.util.classes.DoubleList;
import com.zentaria.util.classes.FlStringList;
import com.zentaria.util.exceptions.FlException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.StringTokenizer;

public class ExternalFunction extends FunctionOperation {

    public ExternalFunction(String tag) {
        super(tag);
    }

    public String getDescription() {
        return "External";
    }

    public String getShortName() {
        return "ext";
    }

    /**
     * Holds one name per valid row of "funcs"; the entries in functionArguments and derivatives
     * share the same index.
     */
    protected String[] functionNames;

    protected String[][] functionArguments;

    /**
     * derivatives[i][j] is the expression for the derivative of function i with respect to its
     * argument j.
     */
    protected String[][] derivatives;

    @Override
    protected FunctionPart[] createBuildingBlocks(PropFeature pf) {
        return new FunctionPart[]{new FunctionBuilder.ExternalDataFunctions(),
                                  new FunctionBuilder.ExternalDerivatives(),
                                  new FunctionBuilder.ExternalAdvanced(false),
                                  new FunctionBuilder.ExternalPlot()};
    }

    protected void loadFunctionTable(PropFeature f) {
        // the first pass counts the functions, the second pass fills the arrays
        int funcIndex = 0;
        // The first pass counts the accepted rows so the arrays get exact sizes, and the second
        // fills them. Both passes must skip the same rows (not two columns, or a blank name) or
        // the indices would not match.
        for (int i = 0; i < 2; i++) {
            if (i == 1) {
                functionNames = new String[funcIndex];
                functionArguments = new String[funcIndex][];
            }
            funcIndex = 0;
            for (String[] funcSpec : f.getStringMatrix("funcs")) {
                if (funcSpec == null || funcSpec.length != 2) {
                    continue;
                }
                String funcName = funcSpec[0];
                String arguments = funcSpec[1];
                if (funcName == null || funcName.length() <= 0) {
                    continue;
                }
                if (i == 1) {
                    // Arguments are split on spaces and commas, with runs of delimiters merged;
                    // "x, y" gives [x, y], and a null cell gives no arguments.
                    StringTokenizer tokens = new StringTokenizer(arguments == null ? "" : arguments, " ,");
                    FlStringList sl = new FlStringList();
                    while (tokens.hasMoreTokens()) {
                        sl.add(tokens.nextToken());
                    }
                    functionNames[funcIndex] = funcName;
                    functionArguments[funcIndex] = sl.toArray();
                }
                funcIndex++;
            }
        }
        derivatives = new String[functionNames.length][];
        for (int i = 0; i < derivatives.length; i++) {
            derivatives[i] = new String[functionArguments[i].length];
            // Any derivative not listed in "ders" is the constant "0".
            Arrays.fill(derivatives[i], "0");
        }
        // Each "ders" row is read as function name, argument name, expression; rows with a blank
        // name are skipped.
        for (String[] dd : f.getStringMatrix("ders")) {
            String funcName = dd[0];
            if (funcName == null || funcName.length() == 0) continue;
            String arg = dd[1];
            String expr = dd[2];
            funcIndex = -1;
            // The loop does not stop at a match, so when names repeat the last matching function
            // wins; the argument search below works the same way.
            for (int i = 0; i < functionNames.length; i++) {
                if (functionNames[i].equals(funcName)) {
                    funcIndex = i;
                }
            }
            // A derivative naming a function or argument missing from the table is an error rather
            // than being ignored.
            if (funcIndex < 0) {
                throw new FlException("Derivative_specified_for_unknown_function");
            }
            int argIndex = -1;
            for (int i = 0; i < functionArguments[funcIndex].length; i++) {
                if (functionArguments[funcIndex][i].equals(arg)) {
                    argIndex = i;
                }
            }
            if (argIndex < 0) {
                throw new FlException("Derivative_specified_for_unknown_argument");
            }
            derivatives[funcIndex][argIndex] = expr;
        }
    }

    @Override
    public Element[] getElement(PropFeature f) {
        loadFunctionTable(f);
        // An empty table yields no elements, and this check comes before the path check, so no
        // library path is needed.
        if (functionNames.length == 0) {
            return new Element[0];
        }

        boolean threadSafe = f.getBoolean("threadsafe");
        boolean minCalls = f.getBoolean("mincalls");
        String path = f.getString("path").trim();
        // The path is trimmed first, so a path of only spaces counts as unset.
        if ("".equals(path)) {
            throw new FlException("No_library_path_has_been_set");
        }
        String init = f.getString("init");
        return new Element[]{new ElExternal(path, init, functionNames, functionArguments, derivatives, threadSafe, minCalls)};
    }

    public FunctionPlotData getPlotData(PropFeature f) {
        loadFunctionTable(f);
        double[][] limits = getPlotBounds(f);
        // narg is the number of non-blank rows in "plotargs", one per plotted argument.
        int narg = limits[0].length;
        if (narg == 0) {
            throw new FlException("No_argument_limits_set");
        }
        // The first function with exactly narg arguments is plotted; with f(x) and g(x,y) and two
        // bound rows, g is chosen.
        for (int i = 0; i < functionArguments.length; i++) {
            if (functionArguments[i].length == narg) {
                final FunctionPlotData functionPlotData = new FunctionPlotData(
                        functionNames[i], functionArguments[i], limits[0], limits[1]);
                functionPlotData.setDisplayArguments(true);
                return functionPlotData;
            }
        }
        throw new FlException("There_is_no_function_with_X_arguments#" + narg);
    }

    protected double[][] getPlotBounds(PropFeature f) {
        DoubleList lows = new DoubleList();
        DoubleList highs = new DoubleList();
        for (String[] bounds : f.getStringMatrix("plotargs")) {
            // A row is skipped only when every cell is null or empty; a row with one bound filled
            // and the other blank fails to parse and raises the bounds error.
            boolean empty = true;
            for (String b : bounds) {
                empty = empty && (b == null || b.length() == 0);
            }
            if (empty) continue;
            try {
                lows.add(Double.parseDouble(bounds[0]));
                highs.add(Double.parseDouble(bounds[1]));
            }
            catch (NumberFormatException | NullPointerException e) {
                throw new FlException("Lower_and_upper_bounds_must_be_real_numbers");
            }
        }
        return new double[][]{lows.toArray(), highs.toArray()};
    }

    @Override
    public String[] getFunctionNames(PropFeature f) {
        FlStringList names = new FlStringList();
        HashSet<String> dup = new HashSet<String>();
        // Rows that do not have exactly two columns are skipped, and each name is listed once, in
        // order of first appearance.
        for (String[] row : f.getStringMatrix("funcs")) {
            if (row != null && row.length == 2) {
                String name = row[0];
                if (!dup.contains(name)) {
                    dup.add(name);
                    names.add(name);
                }
            }
        }
        return names.toArray();
    }

    @Override
    protected void addFunctionNameHandler(ModelEventManager em, PropFeature f) {
        // Function names come from the "funcs" matrix, so changes to that property trigger
        // FunctionNameChanged.
        em.addPropertyEventHandler(f, PROPERTY_EVENT_TYPES.PROPERTY, "funcs", f, "FunctionNameChanged", false);
    }

}

/*
 * Provides the shared machinery of function operations: a subclass supplies building blocks and
 * elements, and this base class wires properties, events, element syntax, expression evaluation
 * and dependency lookup around them. The constructor creates an empty property set. initialize
 * then fills buildingBlocks and lets each block add its properties, and only after that can
 * addEventHandlers run, since it walks the same array. handleEvent keeps the model's variable data
 * in step when the function name property changes. buildVariableValues, expandExpression and
 * tableValue turn parameter and constant expressions into numbers, and resolveDependencies records
 * symbol and function dependencies in a lookup map shared across recursive calls.
 */
package com.zentaria.core.function;

import com.zentaria.model.applapi.IVariableData;
import com.zentaria.model.applapi.UnitConverter;
import com.zentaria.model.element.Element;
import com.zentaria.model.internal.FunctionFeature;
import com.zentaria.model.internal.Model;
import com.zentaria.model.internal.ModelParam;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.events.ModelEventManager;
import com.zentaria.model.internal.events.PROPERTY_EVENT_TYPES;
import com.zentaria.model.internal.events.PropertyEvent;
import com.zentaria.model.internal.physics.PhysicalConstant;
import com.zentaria.model.internal.physics.PhysicalQuantityManager;
import com.zentaria.model.operations.IFunctionOperation;
import com.zentaria.model.util.ElementWriter;
import com.zentaria.nativeutil.ExpressionUtil;
import com.zentaria.nativeutil.parser.ParseUtil;
import com.zentaria.nativeutil.properties.PropertySet;
import com.zentaria.util.classes.FlStringList;
import com.zentaria.util.classes.VariableValues;
import com.zentaria.util.classes.exprparser.ExprParser;
import com.zentaria.util.classes.exprparser.ExprNode;
import com.zentaria.util.exceptions.FlException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The base class for all function operations.
 */
public abstract class FunctionOperation implements IFunctionOperation<FunctionPart> {
    private String operationId;
    /**
     * Starts empty in the constructor; each building block adds its properties to this one shared
     * set during initialize.
     */
    protected PropertySet propSet;
    /**
     * Null until initialize runs, so addEventHandlers and getBuildingBlocks must not be called
     * before it.
     */
    protected FunctionPart[] buildingBlocks;

    public FunctionOperation(String id) {
        this.operationId = id;
        // Both set names derive from the id; for example, id "ramp" gives "rampprops" and
        // "ramp_properties".
        this.propSet = new PropertySet(id + "props", id + "_properties");
    }

    /**
     * Create the building blocks that make up this operation.
     */
    protected abstract FunctionPart[] createBuildingBlocks(PropFeature pf);

    @Override
    public final String getID() {
        return this.operationId;
    }

    @Override
    public String getDefaultName() {
        return this.getDescription();
    }

    /**
     * The blocks are created from the feature and then collect properties in array order into the
     * single shared property set.
     */
    @Override
    public final void initialize(PropFeature pf) {
        // Create the building blocks for this operation and collect their properties for the function
        this.buildingBlocks = this.createBuildingBlocks(pf);
        for (FunctionPart bb: this.buildingBlocks)
            bb.collectProps(this.propSet, pf);
    }

    /**
     * Block handlers are registered first and the function name handler last, for every operation.
     */
    @Override
    public final void addEventHandlers(ModelEventManager modevtmgr, PropFeature pf) {
        for (FunctionPart bb: this.buildingBlocks)
            bb.addEventHandlers(modevtmgr, pf);
        this.addFunctionNameHandler(modevtmgr, pf);
    }

    /**
     * Add handler for when the name changes.
     */
    protected void addFunctionNameHandler(ModelEventManager modevtmgr, PropFeature pf) {
        // Watches the "funcname" property of the feature and tags its events
        // "FunctionNameChanged", the tag handleEvent tests for.
        modevtmgr.addPropertyEventHandler(pf, PROPERTY_EVENT_TYPES.PROPERTY,
                                          "funcname", pf,
                                          "FunctionNameChanged", false);
    }

    @Override
    public void handleEvent(PropertyEvent pevt, PropFeature pf) {
        // No other tag is handled here, so further events need an overriding subclass.
        if ("FunctionNameChanged".equals(pevt.getTag())) {
            // If the object isn't finished loading do nothing.
            if (pf.isInitializing())
                return;
            // A rename is mirrored in the model's variable data by removing every old function
            // name and adding every new one.
            IVariableData vardata = pf.getModel().physics().getVarData();
            Object oldval = pevt.getOldValue();
            // The value is a String[] for operations that create several functions and a single
            // String otherwise; null entries are skipped.
            if (oldval instanceof String[]) {
                for (String oldfname: (String[]) oldval) {
                    // A name starting with "root." is used unchanged, while any other name gets
                    // pf.scopeDot() prepended before removal.
                    if (oldfname != null  &&  oldfname.startsWith("root."))
                        vardata.removeFunction(oldfname);
                    else if (oldfname != null)
                        vardata.removeFunction(pf.scopeDot() + oldfname);
                }
            } else if (oldval instanceof String) {
                String soldval = (String) oldval;
                if (soldval != null  &&  soldval.startsWith("root."))
                    vardata.removeFunction(soldval);
                else if (soldval != null)
                    vardata.removeFunction(pf.scopeDot() + soldval);
            }
            // New names follow the same "root." rule as the old ones and are registered with a
            // null second argument.
            Object newval = pevt.getNewValue();
            if (newval instanceof String[]) {
                for (String newfname: (String[]) newval) {
                    if (newfname != null  &&  newfname.startsWith("root."))
                        vardata.addFunctions(newfname, null);
                    else if (newfname != null)
                        vardata.addFunctions(pf.scopeDot() + newfname, null);
                }
            } else if (newval instanceof String) {
                String snewval = (String) newval;
                if (snewval != null  &&  snewval.startsWith("root."))
                    vardata.addFunctions(snewval, null);
                else if (snewval != null)
                    vardata.addFunctions(pf.scopeDot() + snewval, null);
            }
            // Variables are refreshed only for features that are not derived from another feature.
            if (pf.getDerivedFrom() == null)
                vardata.updateVariables(pf, new boolean[] { false, true, false, true} );
        }
    }

    public final PropertySet getPropSet() {
        return this.propSet;
    }

    @Override
    public boolean hasSelection() {
        return false; // Should be overridden by operations having geometry selections
    }

    @Override
    public boolean isAttributeOperation() {
        return false; // Should be overridden by the function operations acting as attributes
    }

    public String[] getAllowedSubOperations() { // Can be overridden by function operation which support sub-operation nodes 
        return FunctionOperationID.EMPTY_NAMES;
    }

    public final FunctionPart[] getBuildingBlocks() {
        return this.buildingBlocks;
    }

    // Helpers

    /**
     * Return the names of the functions created by this operation. Default is one function, the one created
     * by the operation itself.
     */
    public String[] getFunctionNames(PropFeature propfeature) {
        // The default is a one-element array holding the "funcname" property.
        return new String[] { propfeature.getString("funcname") };
    }

    /**
     * Return the function names with argument and values units.
     */
    public String[][] getFunctionUnits(PropFeature propfeature) {
        // A row {name, argument unit, value unit} is returned only when both unit properties
        // exist; otherwise the result has no rows.
        if (propfeature.hasProperty("argunit")  &&  propfeature.hasProperty("fununit"))
            return new String[][] { { propfeature.getString("funcname"),
                                      propfeature.getString("argunit"),
                                      propfeature.getString("fununit") } };
        else
            return new String[][] {};
    }

    /**
     * Return the elem syntax for this function. Normally only one string is returned, but some operations
     * may return more than one.
     */
    public String[] getElementSyntax(PropFeature propfeature) {
        // An inactive feature contributes no element syntax at all.
        if (!propfeature.isActive())
            return new String[0];
        try {
            Element[] elems = this.getElement(propfeature);
            String[] elemsyntax = new String[elems.length];
            for (int i=0 ; i<elems.length ; ++i) {
                // A fresh writer for each element keeps each string to exactly one element.
                ElementWriter ew = new ElementWriter();
                elems[i].toElemSyntax(ew);
                elemsyntax[i] = ew.toString();
            }
            return elemsyntax;
        } catch (FlException fle) {
            // The function name is attached to the error only when exactly one name exists, since
            // with several names the failing one is unknown.
            String[] fnames = this.getFunctionNames(propfeature);
            if (fnames.length == 1)
                fle.addParameterPair("Function_name", fnames[0]);
            throw fle;
        }
    }

    /**
     * Return the elem objects for this function.
     */
    public abstract Element[] getElement(PropFeature pf);

    /**
     * Produces a flat list of alternating name and value entries, model parameters first and
     * physical constants after them, and wraps it in VariableValues.
     */
    protected VariableValues buildVariableValues(Model mod) {
        // Build array of defined parameter values together with physics constants
        FlStringList paramvalues = new FlStringList();
        ModelParam param = mod.param();
        UnitConverter groupwithdefunit = new UnitConverter(mod, null);
        IVariableData vardata = mod.physics().getVarData();
        for (String varn: param.varnames()) {
            paramvalues.add(varn);
            // Each parameter's expanded expression goes through checkRemoveRoot before being
            // evaluated with the model's default unit converter.
            String exprs = vardata.checkRemoveRoot(param.getExpanded(varn));
            paramvalues.add(ExpressionUtil.evaluate(exprs, groupwithdefunit, new boolean[] {true}));
        }
        // The raw double cast only retypes the returned collection so the loop can read
        // PhysicalConstant items.
        for (PhysicalConstant pc: (Collection<PhysicalConstant>) (Collection) PhysicalQuantityManager.getPhysConstants()) {
            paramvalues.add(pc.getVarName());
            paramvalues.add(ExpressionUtil.evaluate(pc.getValue(), groupwithdefunit, new boolean[] {true}));
        }
        return new VariableValues(paramvalues.toArray());
    }

    /**
     * Replaces every evaluable, non-ignored variable in exprin with its value, then fails if any
     * remaining identifier is neither ignored nor defined in vals.
     */
    protected String expandExpression(String exprin, VariableValues vals, HashSet<String> ignore) {
        ArrayList<String> var = new ArrayList<String>();
        ArrayList<String> val = new ArrayList<String>();
        // A variable whose evaluation throws is skipped here and left in the text; the check after
        // parsing decides whether that is an error.
        for (String varn: vals) {
            if (ignore.contains(varn))
                continue;
            try {
                // The value text comes from String.valueOf, so a value of 2 is passed as "2.0".
                val.add(String.valueOf(vals.evaluate(varn)));
                var.add(varn);
            } catch (FlException fle) {
                // Undefined value, will be checked at end
            }
        }
        String expr = ExpressionUtil.substitute(exprin, var.toArray(new String[0]), val.toArray(new String[0]));
        // The substituted text is parsed only to gather its identifiers for the undefined-variable
        // check.
        ExprNode p = ExprParser.parse(expr, false);
        HashSet<String> vars = new HashSet<String>();
        p.collectIdentifiers(vars, null);
        for (String varn: vars) {
            // Example: with t in ignore, a leftover t passes, but a name that vals does not define
            // raises Undefined_variable naming it.
            if (!ignore.contains(varn)  &&  !vals.isDefined(varn)) {
                // Variable is undefined after expansion, create exception
                FlException fle = new FlException("Undefined_variable");
                fle.addParameterPair("Variable", varn);
                throw fle;
            }
        }
        return expr;
    }

    @Override
    public void reInitializeThis() {
    }

    @Override
    public void postLoadInitializeThis() {
    }

    @Override
    public boolean isSingleton() {
        // Set to be overridden when the function operation allows only for one instance
        return false;
    }

    
    // Imports and exports
    
    protected double tableValue(VariableValues values, String[][] table, int row, int col) {
        // Evaluates one table cell; on failure the error gets 1-based positions, so row 0 and
        // column 2 are reported as "1" and "3".
        try {
            return values.evaluate(table[row][col]);
        } catch (FlException fle) {
            fle.addParameterPair("Table_row", String.valueOf(row + 1));
            fle.addParameterPair("Table_column", String.valueOf(col + 1));
            throw fle;
        }
    }

    @Override
    public void exportData(PropFeature propfeature, String filename) {
        // Both import and export fail by default; operations with data files override them.
        throw new FlException("Unsupported_function_operation");
    }

    @Override
    public void importData(PropFeature propfeature) {
        throw new FlException("Unsupported_function_operation");
    }


    // Evaluation

    public String[][] getDependencies(PropFeature propfeature, HashMap<String, FunctionFeature> functionmap,
                                      HashMap<String, String[][]> deplookup) {
        // The two rows are symbols and function dependencies, matching what resolveDependencies
        // returns; here both are empty.
        return new String[][] { { }, { } };
    }

    /**
     * Collects symbols and function dependencies from the given expressions, optionally follows
     * known functions recursively, and caches the result under each name in fnames.
     */
    protected String[][] resolveDependencies(String[] fnames, String[] expr, String[] need, boolean resolve,
                                             HashMap<String, FunctionFeature> functionmap,
                                             HashMap<String, String[][]> deplookup) {
        HashSet<String> depends = new HashSet<String>();
        HashSet<String> symbols = new HashSet<String>();
        try {
            for (String ex: expr) {
                // ParseUtil.getSymbols gives symbols in row 0 and referenced functions in row 1.
                String[][] names = ParseUtil.getSymbols(ex);
                for (String s: names[0])
                    symbols.add(s);
                for (String s: names[1])
                    depends.add(s);
            }
            // Needed names are removed before merging, so they are stripped only from this
            // function's own expressions.
            for (String n: need)
                symbols.remove(n);
            // Placeholder entries are stored first so that a cycle back to this function finds a
            // cached empty result instead of recursing without end.
            if (resolve) {
                for (String fn: fnames)
                    deplookup.put(fn, new String[][] { {}, {} });
                // Iterating a snapshot allows depends to grow inside the loop; names added here
                // are not revisited, but the recursive call has already gathered their own
                // dependencies.
                for (String dep: depends.toArray(new String[0])) {
                    if (functionmap.containsKey(dep)) {
                        FunctionFeature pf = functionmap.get(dep);
                        String[][] depandneed = ((FunctionOperation) pf.getOperation()).getDependencies(pf, functionmap,
                                                                                                        deplookup);
                        for (String dep2: depandneed[0])
                            symbols.add(dep2);
                        for (String dep2: depandneed[1])
                            depends.add(dep2);
                    }
                }
            }
        } catch (FlException fle) {
            // Just leave whatever has been collected already
        }
        // A parse error leaves the partial sets collected so far, and that result still replaces
        // the placeholders for every name.
        String[][] depandneed = new String[][] { symbols.toArray(new String[0]),
                                                 depends.toArray(new String[0]) };
        for (String fn: fnames)
            deplookup.put(fn, depandneed);
        return depandneed;
    }
}

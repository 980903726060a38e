/*
 * Defines a probe that evaluates an expression as one global value rather than at a location.
 * generateResult stores the probe feature in the inherited probeFeature field. It then points an
 * "EvalGlobal" numerical feature at the solution's dataset, copies the probe's expression and unit
 * onto it, and links it to a results table and a plot group. toElementSyntax reads that same field
 * to emit an elconst element that assigns the scoped expression to the probe variable.
 * setDimension ignores the given dimension and stores an edim of -1.
 */
package com.zentaria.core.probe;

import com.zentaria.core.props.BasePropBlock;
import com.zentaria.model.applapi.IVariableData;
import com.zentaria.model.internal.DatasetFeature;
import com.zentaria.model.internal.ElemList;
import com.zentaria.model.element.Element;
import com.zentaria.model.internal.ModelFactory;
import com.zentaria.model.internal.NumericalFeature;
import com.zentaria.model.internal.ProbeFeature;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.SOL_ANALYSIS_TYPES;
import com.zentaria.model.internal.TableFeature;

import java.util.List;

/**
 * Probe operation for a global variable expression.
 */
public class GlobalVariableProbe extends ProbeOperation {

    public GlobalVariableProbe(String opName) {
        super(opName);
    }

    @Override
    public String getDescription() {
        return "Global_variable_probe";
    }

    @Override
    public String getShortName() {
        return "var";
    }

    @Override
    protected BasePropBlock[] createSubOperations(ProbeFeature feat) {
        return new BasePropBlock[] {
                new ProbeProps.ProbeSettingsProps(false),
                new ProbeProps.ExpressionProps(null, 0),
                new ProbeProps.TableWindowProps()
        };
    }
    
    public final void generateResult(PropFeature feat, String solTag) {
        this.probeFeature = (ProbeFeature) feat;
        DatasetFeature oldDS = getOrCreateDatasetFeature(solTag);
        // Falls back to NONE when no dataset is found; the table is created with whichever type
        // results.
        SOL_ANALYSIS_TYPES type = SOL_ANALYSIS_TYPES.NONE;
        if(oldDS != null) {
            type = oldDS.getAnalysisType();
        }
        NumericalFeature numF = getOrCreateNumerical("EvalGlobal", "gev");
        // The numerical feature takes the probe's name through getUniqueName, so it follows a
        // renamed probe without clashing with other names.
        if(!numF.name().equals(feat.name())) {
            numF.name(numF.getUniqueName(feat.name()));
        }
        numF.set("data", oldDS.tag());
        numF.set("expr", feat.getString("expr"));
        numF.set("unit", feat.getString("unit"));
        TableFeature newTable = getOrCreateTable(type);
        numF.set("table", newTable.tag());
        getOrCreatePlotGroup(newTable.tag());
    }

    @Override
    public void setDimension(int dim) {
        super.setDimension(dim);
        // Overwrites the edim stored by the base setDimension with -1, so the dim argument is not
        // kept; the default expression is re-initialised only after edim is set.
        probeFeature.set("edim", -1);
        ProbeProps.ExpressionProps.initDefaultExpression(probeFeature);
    }

    @Override
    public List<Element> toElementSyntax() {
        ElemList eList = ModelFactory.eINSTANCE.createElemList();
        eList.setModelRef(probeFeature.getModel());
        eList.setModel(probeFeature.getModel());
        Element elconst = eList.create(probeFeature.tag(),"elconst");
        elconst.set("var", new String[] {});
        // The var field holds name/value pairs: first the mesh-scoped probe name, then the
        // expression it is bound to.
        String varname = probeFeature.xmeshScopeDot() + probeFeature.getString("probename");
        elconst.field("var").pos().create("string", varname);
        
        IVariableData vars = probeFeature.getModel().physics().getVarData();
        String rawExpr = probeFeature.getString("expr");
        // Short variable names are completed against the feature's scope and then passed through
        // checkRemoveRoot before being stored as the value.
        String completedExpr = vars.replaceWithCompleteNames(rawExpr, probeFeature.scopeDot());
        String removedRoot = vars.checkRemoveRoot(completedExpr);
        elconst.field("var").pos().create("string", removedRoot);
        
        // The list holds the single elconst created above.
        return eList.getActiveList();
    }
}

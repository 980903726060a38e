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

/**
 * Operation for a PointProbe
 */
public class PointProbeOperation extends ProbeOperation {

    public PointProbeOperation(String opName) {
        super(opName);
    }

    @Override
    public String getDescription() {
        return "Point_probe_expression";
    }

    @Override
    public String getShortName() {
        return "ppb";
    }

    @Override
    protected BasePropBlock[] createSubOperations(ProbeFeature feat) {
        return new BasePropBlock[] {
                new ProbeProps.ProbeSettingsProps(false),
                new ProbeProps.ExpressionProps(null, 0),
                new ProbeProps.TableWindowProps()
        };
    }
    
    
    /**
     * Does nothing unless the feature's grandparent container is a ProbeFeature. That probe's
     * operation must be a ProbeDatasetOperation, or the cast fails.
     */
    public void generateResult(PropFeature feat, String solTag) {
        // Only evaluated when nested in a probe feature,
        // using the dataset prepared by that probe's operation
        if(feat.getContainer().getContainer() instanceof ProbeFeature) {
            ProbeFeature pb = (ProbeFeature)feat.getContainer().getContainer();
            ProbeDatasetOperation containingOp = (ProbeDatasetOperation)pb.getOperation();
            // The dataset to evaluate on comes from the containing probe. prepareDataset creates a
            // new derived dataset on each call.
            DatasetFeature oldDS = containingOp.prepareDataset(pb, solTag);

            // Without a solution tag there is no solution to take an analysis type from, so the
            // abstract NONE type is used.
            if(solTag != null) {
	            DatasetFeature normalDS = getOrCreateDatasetFeature(solTag);
	            configurePointEval(feat, oldDS.tag(), normalDS.getAnalysisType());
            } else {
                configurePointEval(feat,oldDS.tag(), SOL_ANALYSIS_TYPES.NONE);
            }
        }
    }
    
    /**
     * Actually assemble the evaluation operations that needs
     * to be used for this Probe Operation. The op might 
     * be fed either the entire Solution or some other Dataset
     * as its source.  
     * 
     * When the evaluation is to be used against some abstract
     * dataset, we must pass in an {@link SOL_ANALYSIS_TYPES#NONE}.  Otherwise,
     * if we can trace the dataset up to an actual solution,
     * the Solution analysis type must be passed through
     * 
     */
    protected void configurePointEval(PropFeature feat, String dsTag, SOL_ANALYSIS_TYPES type) {
        // Sets probeFeature as a side effect. toElementSyntax and setDimension later read it, so
        // this must run first.
        this.probeFeature = (ProbeFeature) feat;
        // Renames only on a name mismatch, so a matching name never gets a uniqueness suffix.
        NumericalFeature newPP = getOrCreateNumerical("EvalPoint", "pev");
        if(!newPP.name().equals(feat.name())) {
            newPP.name(newPP.getUniqueName(feat.name()));
        }
        newPP.set("data", dsTag);
        newPP.set("expr", feat.getString("expr"));
        newPP.set("unit", feat.getString("unit"));
        TableFeature newTable = getOrCreateTable(type);
        newPP.set("table", newTable.tag());
    
        getOrCreatePlotGroup(newTable.tag());
    }
    
    
    /**
     * Builds a single elconst element that assigns the current
     * expression, wrapped in the given name, to the probe variable.
     */
    public Element toElementSyntax(String varName) {
        // Unlike the list form used by other probes, this returns only the elconst element.
        ElemList eList = ModelFactory.eINSTANCE.createElemList();
        eList.setModelRef(probeFeature.getModel());
        eList.setModel(probeFeature.getModel());
        Element elconst = eList.create(probeFeature.tag(),"elconst");
        elconst.set("var", new String[] {});
        String varname = probeFeature.xmeshScopeDot() + probeFeature.getString("probename");
        elconst.field("var").pos().create("string", varname);
        
        IVariableData vars = probeFeature.getModel().physics().getVarData();
        String rawExpr = probeFeature.getString("expr");
        String completedExpr = vars.replaceWithCompleteNames(rawExpr, probeFeature.scopeDot());
        String removedRoot = vars.checkRemoveRoot(completedExpr);
        // The expression is wrapped in the given name. For example, varName "max" with expression
        // "T" gives "max(T)".
        elconst.field("var").pos().create("string", varName + "(" + removedRoot + ")");
        return elconst;
    }

    @Override
    public void setDimension(int dim) {
        // Unlike the global probe, the base setDimension is not called here, and edim takes the
        // passed dimension unchanged.
        probeFeature.set("edim", dim);
        ProbeProps.ExpressionProps.initDefaultExpression(probeFeature);
    }
}

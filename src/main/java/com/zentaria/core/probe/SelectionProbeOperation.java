/*
 * Abstract base for probes that reduce an expression over lines, surfaces or volumes; subclasses
 * fix which through getEntityDim. generateResult first stores the feature in probeFeature. It then
 * finds or creates one Average, Integral, Maximum or Minimum dataset owned by the probe and copies
 * the probe's selection into it. Finally it attaches a point evaluation, a table and a plot group.
 * setDimension resets edim and selects every entity of that dimension. toElementSyntax turns the
 * same settings into an elcplscalar element, plus an elconst when a value has to be derived from
 * it.
 */
package com.zentaria.core.probe;

import com.zentaria.core.props.BasePropBlock;
import com.zentaria.model.applapi.IVariableData;
import com.zentaria.model.internal.DatasetFeature;
import com.zentaria.model.internal.DatasetFeatureList;
import com.zentaria.model.internal.ElemFeature;
import com.zentaria.model.internal.ElemList;
import com.zentaria.model.element.Element;
import com.zentaria.model.internal.LocalSelection;
import com.zentaria.model.internal.ModelFactory;
import com.zentaria.model.internal.NumericalFeature;
import com.zentaria.model.internal.ProbeFeature;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.SOL_ANALYSIS_TYPES;
import com.zentaria.model.internal.Selection;
import com.zentaria.model.internal.TableFeature;
import com.zentaria.util.classes.FlStringList;
import com.zentaria.util.exceptions.FlException;

import java.util.Iterator;
import java.util.List;

/**
 * Base class for the various integral-type probe operations.
 */
public abstract class SelectionProbeOperation extends ProbeOperation {
    
    protected SelectionProbeOperation(String name) {
        super(name);
    }
    
    @Override
    protected BasePropBlock[] createSubOperations(ProbeFeature feat) {
        // selectionHelper is an inherited field shared by every probe of this kind, not a new
        // block per call.
        return new BasePropBlock[] {
                new ProbeProps.ProbeSettingsProps(true),
                selectionHelper,
                new ProbeProps.ExpressionProps("m", 0),
                new ProbeProps.IntegrationProps(),
                new ProbeProps.TableWindowProps()
        };
    }
    
    @Override
    public boolean hasSelection() {
        return true;
    }
    
    
    /**
     * The dimension of the entities that this selection will be for.
     * 1 = line
     * 2 = surface
     * 3 = volume
     */
    abstract protected int getEntityDim();
    
    
    public final void generateResult(PropFeature feat, String solTag) {
        this.probeFeature = (ProbeFeature) feat;
        DatasetFeature oldDS = getOrCreateDatasetFeature(solTag);
        SOL_ANALYSIS_TYPES type = SOL_ANALYSIS_TYPES.NONE;
        if(oldDS != null) {
            type = oldDS.getAnalysisType();
        }
        // The reduction dataset reads from the solution dataset and takes its entities from the
        // probe selection.
        DatasetFeature newDS = getOrCreateDataset();
        newDS.set("data", oldDS.tag());
        applySelection(newDS);
        // Only Average and Integral datasets receive the integration method and order; Maximum and
        // Minimum do not.
        if(newDS.getOperationID().equals("Average") ||
                newDS.getOperationID().equals("Integral")) {
            newDS.set("method", feat.getString("method"));
            newDS.set("intorder", feat.getInt("intorder"));
        }
        // Subclasses must return 1, 2 or 3; any other value throws FlException after the dataset
        // has already been created and filled.
        switch(this.getEntityDim()) {
        case 1:
            newDS.set("level", "line");
            break;
        case 2:
            newDS.set("level", "surface");
            break;
        case 3:
            newDS.set("level", "volume");
            break;
        default:
            throw new FlException("Not_implemented_dimension");
        }
        
        // Evaluated with EvalPoint on the reduction dataset, not on the solution dataset.
        NumericalFeature newPP = getOrCreateNumerical("EvalPoint", "pev");
        if(!newPP.name().equals(feat.name())) {
            newPP.name(newPP.getUniqueName(feat.name()));
        }
        newPP.set("data", newDS.tag());
        newPP.set("expr", feat.getString("expr"));
        newPP.set("unit", feat.getString("unit"));
        TableFeature newTable = getOrCreateTable(type);
        newPP.set("table", newTable.tag());
    
        getOrCreatePlotGroup(newTable.tag());
    }
    
    
    /**
     * Copies only the entities of getEntityDim from the probe's selection, after binding the
     * dataset selection to the same geometry and dimension, and makes the selection visible.
     */
    protected void applySelection(DatasetFeature ds) {
        LocalSelection sel = probeFeature.selection();
        int edim = getEntityDim();
        int[] activeEntities = sel.entities(edim);
        
        ds.selection().geom(sel.geom(),edim);
        ds.selection().set(activeEntities);
        ds.setShowSelection(true);
    }
    
    
    /**
     * Searches for a dataset of one of the four reduction kinds whose probetag equals this probe's
     * tag. The first one whose operation ID matches the probe type ignoring case is kept; all
     * other tagged ones are removed. For example, after a change from average to integral, the old
     * Average dataset is removed and a new Integral one is created. Only an exact lowercase type
     * can create a dataset; any other type throws FlException.
     */
    protected DatasetFeature getOrCreateDataset() {
        DatasetFeatureList dsList = probeFeature.getModel().result().dataset(); 
        DatasetFeature ds = null;
        FlStringList removeList = new FlStringList();
        for(Iterator iter = dsList.iterator(); iter.hasNext(); ) {
            DatasetFeature testFeat = (DatasetFeature)iter.next();
            // First, filter out things that aren't our style
            if(testFeat.getOperationID().equals("Average") ||
                    testFeat.getOperationID().equals("Integral") ||
                    testFeat.getOperationID().equals("Maximum") ||
                    testFeat.getOperationID().equals("Minimum")) {
                if(probeFeature.tag().equals(testFeat.getString("probetag"))) {
                    if(ds == null && probeFeature.getString("type").equalsIgnoreCase(testFeat.getOperationID())) {
                        ds = testFeat;
                    } else {
                        removeList.add(testFeat.tag());
                    }
                }
            }
        }
        // Removal waits until the scan ends so the list is not changed while it is being iterated.
        for(String rem : removeList.toArray()) {
            dsList.remove(rem);
        }
        if(ds == null) {
            if(probeFeature.getString("type").equals("average")) {
                ds = (DatasetFeature) dsList.create(dsList.uniquetag("avh"),"Average");
            } else if(probeFeature.getString("type").equals("integral")) {
                ds = (DatasetFeature) dsList.create(dsList.uniquetag("int"),"Integral");
            } else if(probeFeature.getString("type").equals("maximum")) {
                ds = (DatasetFeature) dsList.create(dsList.uniquetag("max"),"Maximum");
            } else if(probeFeature.getString("type").equals("minimum")) {
                ds = (DatasetFeature) dsList.create(dsList.uniquetag("min"),"Minimum");
            } else {
                throw new FlException("Unknown_probe_type");
            }
        }
        if(!ds.name().equals(probeFeature.name())) {
            ds.name(ds.getUniqueName(probeFeature.name()));
        }
        // Writing probetag lets the next call find and reuse this dataset.
        ds.set("probetag", probeFeature.tag());
        return ds;
    }



    @Override
    public void setDimension(int dim) {
        // After the base call, edim is replaced by the subclass dimension. The selection is set to
        // all entities of that dimension in the parent model's geometry, which must exist at this
        // point.
        super.setDimension(dim);
        int curEdim = this.getEntityDim();
        probeFeature.set("edim", curEdim);
        probeFeature.selection().geom(probeFeature.getParentModel().getGeom().tag(), curEdim).all();
        ProbeProps.ExpressionProps.initDefaultExpression(probeFeature);
    }

    
    /**
     * Convert this probe into an element representation.
     */
    @Override
    public List<Element> toElementSyntax() {
    	ElemList eList = ModelFactory.eINSTANCE.createElemList();
        eList.setModelRef(probeFeature.getModel());
        eList.setModel(probeFeature.getModel());
        Element elem = eList.create("elem","elcplscalar");
        String probeType = probeFeature.getString("type");
        String varname = probeFeature.xmeshScopeDot() + probeFeature.getString("probename");
        // Average needs two integrals, the expression and the constant 1, so numAssigned is 2;
        // every other type uses 1.
        int numAssigned = 1;
        if(probeType.equals("average")) {
        	numAssigned++;
        }
        
        
        elem.set("var", new String[]{});
        elem.set("global", new String[] {});        
        // Lists which var entries are global: entry 1 always, and entry 2 as well for average.
        elem.field("global").pos().create("string", String.valueOf(1));
        if(probeType.equals("average")) {
            elem.field("var").pos().create("string", varname + "_int");
            elem.field("var").pos().create("string", varname + "_int0");
            elem.field("global").pos().create("string", String.valueOf(2));
        } else if (probeType.equals("minimum")) {
            // The minimum is found as the maximum of the negated expression, stored in the _neg
            // variable and negated back by the elconst below.
            elem.field("var").pos().create("string", varname + "_neg");
        } else {
            elem.field("var").pos().create("string", varname);
        }
        
        
        // Set up the entry
        Selection selection = probeFeature.selection();
        String srcTag = elem.src().uniquetag("src");
        ElemFeature src = elem.src().create(srcTag);
        copySelection(selection, src.selection());
        // Each array gets one row per assigned variable; rows are filled below through 1-based pos
        // indices, while ipoints stays empty.
        src.set("expr", new String[numAssigned][0]);
        src.set("ipoints", new String[0][0]);
        src.set("iorders", new String[numAssigned][0]);
        src.set("frame", new String[numAssigned][0]);
        
        if(probeFeature.getString("type").equals("maximum") || 
        		probeFeature.getString("type").equals("minimum")) {
        	// For maximum and minimum, maxvars names the variable to maximise, which is always
        	// index 1 here.
        	elem.set("maxvars", new String[]{});
        	elem.field("maxvars").pos().create("string", String.valueOf(numAssigned));        		
        }
        
        src.field("iorders").pos(1).pos().create("string", String.valueOf(probeFeature.getInt("intorder")));
        // The frame identifier is looked up in the geometry of the selection, using the probe's
        // "frame" setting.
        String frameId = probeFeature.getModel().geom(selection.geom()).getFrame(probeFeature.getString("frame")).identifier();
        src.field("frame").pos(1).pos().create("string", frameId);
        
        IVariableData vars = probeFeature.getModel().physics().getVarData();
        String rawExpr = probeFeature.getString("expr");
        String completedExpr = vars.replaceWithCompleteNames(rawExpr, probeFeature.scopeDot());
        String removedRoot = vars.checkRemoveRoot(completedExpr);

        // For average, slot 1 integrates the expression and slot 2 integrates 1, each with the
        // same order and frame. The elconst then divides the two, so an expression T over a
        // surface gives the integral of T divided by the surface size.
        if(probeType.equals("average")) {
            src.field("expr").pos(1).pos().create("string", removedRoot);
            src.field("expr").pos(2).pos().create("string", "1");
            src.field("iorders").pos(2).pos().create("string", String.valueOf(probeFeature.getInt("intorder")));
            src.field("frame").pos(2).pos().create("string", frameId);
        } else if(probeFeature.getString("type").equals("minimum")) {
            src.field("expr").pos(numAssigned).pos().create("string", "-(" + removedRoot + ")");
        } else {
            src.field("expr").pos(numAssigned).pos().create("string", removedRoot);
        }
        
        // Integral and maximum results are used directly; average and minimum need an extra
        // elconst that derives the final value from the elcplscalar variables.
        if(probeType.equals("average") || probeType.equals("minimum")) {
        	// We need a fancy elconst syntax here
            Element elconst = eList.create("elem2", "elconst");
            elconst.set("var", new String[] {});
            elconst.field("var").pos().create("string", varname);
            if(probeType.equals("average")){
                elconst.field("var").pos().create("string", varname + "_int/" + varname + "_int0");
            } else {
                elconst.field("var").pos().create("string", "-" + varname + "_neg");
            }
        }
        
        // Holds the elcplscalar element, followed by the elconst for average and minimum.
        return eList.getActiveList();
    }
}

package com.zentaria.core.probe;

import com.zentaria.core.ProbePlotWindowTagProp;
import com.zentaria.core.props.BasePropBlock;
import com.zentaria.core.props.SelectionBlock;
import com.zentaria.model.internal.DatasetFeature;
import com.zentaria.model.internal.DatasetFeatureList;
import com.zentaria.model.element.Element;
import com.zentaria.model.internal.GeomSequence;
import com.zentaria.model.internal.Model;
import com.zentaria.model.internal.ModelEntity;
import com.zentaria.model.internal.ModelNode;
import com.zentaria.model.internal.NumericalFeature;
import com.zentaria.model.internal.NumericalFeatureList;
import com.zentaria.model.internal.ProbeFeature;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.ResultFeature;
import com.zentaria.model.internal.ResultFeatureList;
import com.zentaria.model.internal.SOL_ANALYSIS_TYPES;
import com.zentaria.model.internal.Selection;
import com.zentaria.model.internal.TableFeature;
import com.zentaria.model.internal.events.ModelEventManager;
import com.zentaria.model.internal.events.PropertyEvent;
import com.zentaria.model.operations.IPostBaseOperation;
import com.zentaria.model.operations.IProbeOperation;
import com.zentaria.model.operations.OperationManager;
import com.zentaria.model.operations.OperationType;
import com.zentaria.model.operations.operationID.PostOperationID;
import com.zentaria.model.selections.ISelectionFilter;
import com.zentaria.nativeutil.properties.Property;
import com.zentaria.nativeutil.properties.PropertySet;
import com.zentaria.util.classes.FlStringList;
import com.zentaria.util.methods.ArrayUtil;
import com.zentaria.util.methods.StringArrayUtil;

import java.util.Iterator;
import java.util.List;

/**
 * Base class for Probe Operations
 * 
 */
public abstract class ProbeOperation implements IProbeOperation {
    private String operationTag;
    protected PropertySet propSet;
    protected BasePropBlock[] subOperations;
    protected SelectionBlock selectionHelper;
    protected ProbeFeature probeFeature;
    public enum TableType {SOLSEQ, JOBSEQ}
    
    public ProbeOperation(String operationTag) {
        this.operationTag = operationTag;
        // Both names derive from the tag, so "Domain" gives "Domainprops" and "Domain_properties".
        this.propSet = new PropertySet(operationTag + "props",
                             operationTag + "_properties");
    }
     
    /**
     * Create operations to handle complex properties
     * 
     * @param propFeature the PropFeature containing properties
     * @return an array of all active property blocks for the Probe
     *         feature
     */
    protected abstract BasePropBlock[] createSubOperations(ProbeFeature propFeature);

    
    public final String getID() {
        return operationTag;
    }

    
    /**
     * This must run before postCreateInit and addEventHandlers, which iterate subOperations. Every
     * block collects into the one shared propSet. A feature that is not a ProbeFeature fails the
     * cast.
     */
    public final void initialize(PropFeature propFeature) {
        probeFeature = (ProbeFeature)propFeature;
        subOperations = createSubOperations((ProbeFeature)propFeature);
        for (BasePropBlock handler : subOperations) {
            handler.collectProps(propSet, propFeature);
        }
    }

    
    public void postCreateInit(PropFeature propFeature) {
        for (BasePropBlock handler : subOperations) {
            handler.postCreateInit(propFeature);
        }
        // The selection filter is applied only after every block has run its own post-create step.
        if(selectionHelper != null)
            selectionHelper.applySelectionFilter(propFeature);
    }

    
    public void addEventHandlers(ModelEventManager eventManager,
                                 PropFeature propFeature) {
        for (BasePropBlock handler : subOperations) {
            handler.addEventHandlers(eventManager, propFeature);
        }
    }
    
    /**
     * Handling of probe-specific property events
     */
    public void handleEvent(PropertyEvent event) {
        // Only tags spelled exactly as a ProbeEvent constant, such as "TABLEPROPERTY", are
        // accepted; valueOf throws for anything else.
        ProbeEvent pEvent = ProbeEvent.valueOf(event.getTag());
        ProbeEvent.handlerFor(pEvent).handleEvent(probeFeature, event);
    }
    
    
    public final PropertySet getPropSet() {
        return propSet;
    }

    
    public boolean hasSelection() {
        return false;
    }

    
    public boolean isAttributeOperation() {
        return false;
    }

    
    public String[] getAllowedSubOperations() {
        return ProbeOperationID.noSubOperations;
    }

    
    /**
     * This returns the array itself, so changes by callers affect this operation.
     */
    public final BasePropBlock[] getSubOperations() {
        return subOperations;
    }

    /**
     * Hook method to allow Probe-specific re-initialization activities.
     */
    public void reInitializeThis() {
    	// If the probe has a selection set up the filter
    	if(selectionHelper != null)
    		selectionHelper.applySelectionFilter(this.probeFeature);
    }
    
    
    public void postLoadInitializeThis() {
    }

    
    public boolean isSingleton() {
        return false;
    }

    
    /**
     * Callers must ask only when a selection helper was set; without one this always throws.
     */
    public ISelectionFilter getSelectionFilter(PropFeature propFeature) {
        if (selectionHelper != null)
            return selectionHelper.createSelectionFilter(propFeature);
        throw new RuntimeException("Internal error in selection handling");
    }
    
    
    public void setDimension(int d) {
    }
    
    /**
     * Utility method for Probe operations to return a Solution Set for the
     * Probe to use.
     * If there is already a solution set used by probes, reuse it,
     * though ensure that it has the correct settings. Otherwise
     * create a new Solution Set.
     * @param solution String giving the solution ID 
     */
    protected DatasetFeature getOrCreateDatasetFeature (String solution) {
        // The first Solution dataset on the probe's geometry is kept and later matches are
        // deleted. An unset probetag also matches; only an explicit "none" excludes a dataset.
        DatasetFeatureList dList = probeFeature.getModel().result().dataset();
        DatasetFeature ds = null;
        FlStringList toDelete = new FlStringList();
        for (Iterator<PropFeature> it = dList.iterator(); it.hasNext();) {
            DatasetFeature dset = (DatasetFeature) it.next();
            GeomSequence g = probeFeature.getParentModel().getGeom();
            // With no geometry nothing matches, so a new dataset is created.
            if (dset.getOperationID().equals("Solution") && dset.getString("geom") != null && g != null && dset.getString("geom").equals(g.tag())	&& !"none".equals(dset.getString("probetag"))) {
                if (ds == null)
                    ds = dset;
                else
                    toDelete.add(dset.tag());
            }
        }
        // Deletion waits until the iteration ends, so the list is not changed while it is being
        // iterated.
        for (String dsTag : toDelete.toArray()) {
            dList.remove(dsTag);
        }
        if (ds == null) {
            String dsTag = dList.uniquetag("dset");
            ds = (DatasetFeature)dList.create(dsTag, "Solution");
        	// Set a default label to distinguish it from the other datasets.
            ds.name("Probe "+ds.name());
        }
        // Settings are applied to a reused dataset and a new one alike. The probetag then claims
        // the dataset for this probe.
        applyDatasetSettings(solution, ds);
        ds.set("probetag", probeFeature.tag());
        return ds;
    }
    
    /**
     * Utility method for Probe operations to attach a solution to the
     * Solution Set used by probes.
     * @param solution String giving the solution ID 
     */
    public void attachSolution(String solution) {
    	// If there's no solution then there's nothing to do
    	if(solution == null)
    		return;
        // Unlike getOrCreateDatasetFeature, this takes the first match and neither deletes
        // duplicates nor creates a dataset. With no match, applyDatasetSettings receives null and
        // does nothing.
        DatasetFeature ds = null;
        DatasetFeatureList dList = probeFeature.getModel().result().dataset();
        for (Iterator<PropFeature> it = dList.iterator(); it.hasNext();) {
            DatasetFeature dset = (DatasetFeature) it.next();
            GeomSequence g = probeFeature.getParentModel().getGeom();
            if (dset.getOperationID().equals("Solution") && !"none".equals(dset.getString("probetag")) && g != null && g.tag().equals(dset.getString("geom"))) {
                ds = dset;
                break;
            }
        }
        applyDatasetSettings(solution, ds);
    }
    /**
     * Helper method to set properties for the Solution Set
     * @param solution The name of the solution
     * @param ds The DatasetFeature used by the Probe's Table.
     */
    private void applyDatasetSettings(String solution, DatasetFeature ds) {
        // A null dataset is a no-op. A null solution still lets geom be updated.
        if(ds != null) {
            if(solution != null)
                ds.set("solution", solution);
        	Property geomProp = ds.getOperation().getPropSet().getFromAllProperty("geom");
        	String[] allowed = geomProp.getCheck().getAllowedValues();
        	GeomSequence g = probeFeature.getParentModel().getGeom();
        	// geom changes only when the geometry tag is one of the values the dataset's geom
        	// property allows; otherwise the old value stays.
        	if(g != null && StringArrayUtil.contains(allowed, g.tag()))
        		ds.set("geom", g.tag());
        }
    }
    /**
     * Utility method that returns a table. It creates one if required
     * otherwise it checks that an existing table has the correct parameters.
     * 
     * @param types	The solution type for the probe.
     * @return TableFeature with the correct parameters for the probe table.
     */
    protected TableFeature getOrCreateTable(SOL_ANALYSIS_TYPES types) {
	Model model = probeFeature.getModel();
	TableFeature table;
        String tag = probeFeature.getString("table");
        FlStringList toDelete = new FlStringList();
        // The "table" property selects one of three paths. "default" shares one probe table, an
        // existing tag reuses that table, and "new" or an unknown tag creates one.
        if("default".equals(tag)) {
            table = null;
            // Look for an existing default table
            for (Iterator<PropFeature> it = model.result().table().iterator(); it.hasNext();) {
                PropFeature feat = it.next();
                // Default tables are recognised by a probetag ending in "default". The first one
                // found is kept.
                if(((TableFeature) feat).getString("probetag").endsWith("default"))
                    if(table == null)
                        table = (TableFeature) feat;
                    else
                        toDelete.add(feat.tag());
            }
            for (String tableTag : toDelete.toArray()) {
                model.result().table().remove(tableTag);
            }
            if(table == null) {
                // Create a default table
                String prefix = ((IPostBaseOperation) OperationManager.create(OperationType.TABLE, "Table")).getShortName();
                table = (TableFeature)model.result().table().create(model.result().table().uniquetag(prefix), "Table");
            	table.name("Probe "+table.name());
                probeFeature.set("table", table.tag());
            } else {
                // A reused table is emptied, and probe table plots showing it are removed.
                if (table.getNRows() > 0) {
                    table.clearTableData();
                    removeTablesFor(table.tag());
                }
                probeFeature.set("table", table.tag());
            }
            // The suffix match is normalised to exactly "default".
            table.set("probetag", "default");
        } else if (!"new".equals(tag) && ArrayUtil.contains(model.result().table().tags(), tag)) {
            table = model.result().table(tag);
            if (table.getNRows() > 0) {
                table.clearTableData();
                removeTablesFor(table.tag());
            }
            // The table was created by a Probe, so we can use it
            if(table.getString("probetag").endsWith("default")) {
                // Reusing a default-marked table makes it the only default, so every other default
                // table is deleted.
                table.set("probetag", "default");
                // Remove any other default tables over the top
                for (Iterator<PropFeature> it = model.result().table().iterator(); it.hasNext();) {
                    PropFeature feat = it.next();
                    if(((TableFeature) feat).getString("probetag").endsWith("default") && !feat.tag().equals(table.tag()))
                        toDelete.add(feat.tag());
                }
                for (String tableTag : toDelete.toArray()) {
                    model.result().table().remove(tableTag);
                }                
            } else {
                // A table not marked as default is claimed by this probe's tag.
                table.set("probetag", probeFeature.tag());
            }
        } else {
            // Haven't been provided with a usable Table so create one.
            String prefix = ((IPostBaseOperation) OperationManager.create(OperationType.TABLE, "Table")).getShortName();
            table = (TableFeature)model.result().table().create(model.result().table().uniquetag(prefix), "Table");
        	table.name("Probe "+table.name());
            probeFeature.set("table", table.tag());
            table.set("probetag", probeFeature.tag());
        }
        // The input type is set on every path, so a reused table always matches the current
        // solution type.
        table.setInputType(types);
        
        return table;
    }
    /**
     * Utility method to remove the table plots in probe plot groups that
     * show the given table.
     */
    private void removeTablesFor(String tableTag) {
        FlStringList toDelete;
        // Every active result is treated as a ResultFeature through an unchecked cast of the list.
        List<PropFeature> plotGroups = (List<PropFeature>) (List) probeFeature.getModel().result().getActiveList();
        for (PropFeature feat : plotGroups) {
            ResultFeature pg = (ResultFeature)feat;
            // The list is fresh for each group because the removal targets that group's own
            // feature list.
            toDelete = new FlStringList();
            // Only probe plot groups are scanned; other groups reach the removal loop with an
            // empty list.
            if(pg.isPlotGroup() && pg.hasProperty("probetag") && pg.getString("probetag") != null) {
                for (Iterator<PropFeature> fIt = pg.feature().iterator(); fIt.hasNext();) {
                    PropFeature f = fIt.next();
                    ResultFeature r = (ResultFeature) f;
                    // Table plots whose probetag is "none" are left in place.
                    if(f.getOperationID().equals(PostOperationID.TABLE.toString())&& !"none".equals(r.getString("probetag"))) {
                        if(r.getString("table").equals(tableTag))
                            toDelete.add(f.tag());
                    }
                }
            }
            for (String targetTag : toDelete.toArray()) {
                pg.feature().remove(targetTag);
            }
        }
    }
    /**
     * Utility method that returns a plotGroup. It creates one if required,
     * otherwise it checks that an existing plot group has the correct parameters.
     * 
     * @param tableTag	Table from which the Table Graph will take the data. The
     *                  Probe will already have a Table so possibly can use the
     *                  same one.
     *              
     * @return ResultFeature plot group with the correct parameters for the probe.
     */
    protected ResultFeature getOrCreatePlotGroup(String tableTag) {
        Model model = probeFeature.getModel();
        FlStringList toDelete;
        // First Figure out the window we will be using 
        ResultFeature plotgroup = null;
        toDelete = new FlStringList();        
        // The "window" property works like "table": "default", "new", or the tag of an existing
        // window.
        String window = probeFeature.getString("window");
        if("default".equals(window)) {
            // Look for an existing default plotgroup
            List<PropFeature> plotGroups = (List<PropFeature>) (List) model.result().getActiveList();
            for (PropFeature feat : plotGroups) {
            	ResultFeature pg = (ResultFeature)feat;
                if(pg.isPlotGroup() && pg.hasProperty("probetag") && pg.getString("probetag") != null && pg.getString("probetag").endsWith("default")) {
                    if(plotgroup == null)
                        plotgroup = pg;
                    else
                        toDelete.add(pg.tag());
                }
            }
            for (String plotGroupTag : toDelete.toArray()) {
                // Duplicate default plot groups are removed from the result feature list itself.
                model.result().feature().remove(plotGroupTag);
            }
            if(plotgroup != null) {
            	// An existing default group decides the window, and the probe is updated to match
            	// it.
            	window = plotgroup.getString("window");
                probeFeature.set("window", window);
            } else {
                ProbePlotWindowTagProp win = (ProbePlotWindowTagProp) getPropSet().getFromAllProperty("window").getCheck();
                win.action(null);
                // The window is read back from the probe after action(null), and that value is
                // used for the tag.
                window = probeFeature.getString("window");
                plotgroup = probeFeature.getModel().result().create(model.result().feature().uniquetag("pg"), 1);
                plotgroup.name("Probe " + plotgroup.name());
                // Default groups are tagged window plus "_default", e.g. "win1_default". This form
                // satisfies the endsWith test above and the existing-window match below.
                plotgroup.set("probetag", window+"_default");
            }
        } else if (!"new".equals(window)) {
            // Set up to use an existing window
            List<PropFeature> plotGroups= (List<PropFeature>) (List) model.result().getActiveList();
            for (PropFeature feat : plotGroups) {
            	ResultFeature pg = (ResultFeature)feat;
                // This branch accepts only plot groups with getSDim() of 1 whose probetag is the
                // window or window_default. The default branch has no dimension test.
                if(pg.isPlotGroup() && pg.getSDim() == 1 && pg.hasProperty("probetag") && (window.equals(pg.getString("probetag")) || (window + "_default").equals(pg.getString("probetag")))) {
                    if(plotgroup == null)
                        plotgroup = pg;
                    else
                        toDelete.add(pg.tag());
                }
            }
            for (String plotGroupTag : toDelete.toArray()) {
                model.result().feature().remove(plotGroupTag);
            }
        } else {
            // We're creating a new window
            ProbePlotWindowTagProp win = (ProbePlotWindowTagProp) getPropSet().getFromAllProperty("window").getCheck();
            win.action(null);
            window = probeFeature.getString("window");
        }
        
        // Reached when no existing group matched or "new" was chosen. The probetag here has no
        // "_default" suffix.
        if(plotgroup == null) {
            plotgroup = probeFeature.getModel().result().create(model.result().feature().uniquetag("pg"), 1);
            plotgroup.name("Probe " + plotgroup.name());
            plotgroup.set("probetag", window);
        }
        plotgroup.set("window", window);
        plotgroup.set("data", "none");
        
        // Now sort out the Plot Table.
        ResultFeatureList resList = plotgroup.feature();
        toDelete = new FlStringList();
        ResultFeature table = null;
        for (Iterator<PropFeature> fIt = resList.iterator(); fIt.hasNext();) {
            PropFeature f = fIt.next();
            ResultFeature r = (ResultFeature) f;
            // Only probe table plots of tableTag count; the first is kept and its duplicates are
            // removed.
            if(f.getOperationID().equals(PostOperationID.TABLE.toString())&& !"none".equals(r.getString("probetag"))) {
                if(r.getString("table").equals(tableTag))
                    if(table == null)
                        table = r;
                    else
                        toDelete.add(f.tag());
            }
        }
        for (String targetTag : toDelete.toArray()) {
            resList.remove(targetTag);
        }
        if(table == null) {
            // Create a new table plot
            table = (ResultFeature)resList.create(resList.uniquetag("tblp"), PostOperationID.TABLE.toString());
            table.name("Probe "+table.name());
        }
        table.set("table", tableTag);
        table.set("plotcolumninput", "manual");
        // Column selection is reset to manual with an empty list on every call.
        table.set("plotcolumns", new int[0]);
        table.set("probetag", probeFeature.tag());
        
        return plotgroup;
    }
    
    /**
     * Utility method that returns a Numerical Feature of the given class tag.
     * If required it creates one, otherwise it checks that an existing Feature
     * has the correct parameters.
     * 
     * @param solverTag	The tag of the solver operation type of the Numerical
     *                  dynamically created for the probe.
     * @param prefix The uniquetag prefix of the Numerical feature.              
     * @return NumericalFeature with the correct parameters for use by the probe.
     */
    protected NumericalFeature getOrCreateNumerical(String solverTag, String prefix) {
        NumericalFeatureList nList = probeFeature.getModel().result().getNumerical();
        NumericalFeature numerical = null;
        FlStringList toDelete = new FlStringList();

        // Matching needs both the solver type and an exact probetag equal to this probe's tag. No
        // suffix rule applies here, unlike tables.
        for (Iterator<PropFeature> it = nList.iterator(); it.hasNext();) {
            NumericalFeature num = (NumericalFeature)it.next();
            if (num.getOperationID()
                   .equals(solverTag) && probeFeature.tag().equals(num.getString("probetag"))) {
                if (numerical == null)
                    numerical = num;
                else
                    toDelete.add(num.tag());
            }
        }
        for (String numTag : toDelete.toArray()) {
            nList.remove(numTag);
        }
        if (numerical == null)
            numerical = (NumericalFeature)nList.create(nList.uniquetag(prefix), solverTag);
        numerical.set("probetag", probeFeature.tag());
        return numerical;
    }
    
    protected int getSpaceDim() {
        GeomSequence g;
        ModelNode node = probeFeature.getParentModel();
        // Without a parent model node, the first active geometry is used. The result is 0 when no
        // geometry is found.
        if (node != null)
            g = node.getGeom();
        else
            g = (GeomSequence)probeFeature.getModel().geom().getActiveList().get(0);
        if(g != null)
            return g.getSDim();
        return 0;
    }
    
    protected void copySelection (Selection from, Selection to) {
        to.model(from.model());
        // Global, whole-geometry and entity selections are copied in that order of precedence.
        if(from.isGlobal())
            to.global();
        else if(from.isGeom())
            to.geom(from.geom());
        else {
            int[] dim = from.dimension();
            if(dim.length > 0) {
                // Only entities of the highest dimension are copied, so dimensions {0, 2} copy the
                // dimension-2 entities.
                int d = ArrayUtil.max(dim);
                to.geom(from.geom(), d).set(from.entities(d));
            }
            // Inheritance is copied for entity selections even when the dimension list is empty.
            to.inherit(from.isInheriting());
        }
            
        
    }
    
    
    public List<Element> toElementSyntax() {
        return null;
    }
    
    /**
     * This returns one past the highest numeric suffix. For example, prefix "tbl" with tbl1, tbl7
     * and tblx gives "tbl8", and an empty list gives "tbl1".
     */
    public static String nextUniqueTag(String prefix, List<? extends ModelEntity> objects) {
        int maxTag = 0;
        int prefL = prefix.length();
        for (ModelEntity e : objects) {
            String tag = e.tag();
            // A tag equal to the prefix, or shorter than it, has no suffix to parse.
            if(tag.length() <= prefL)
                continue;
            if(tag.startsWith(prefix, 0)) {
                String num = tag.substring(prefix.length());
                try {
                    // Suffixes that are non-numeric or too large for an int are ignored. A
                    // negative suffix cannot lower the result below prefix plus 1.
                    maxTag = Math.max(maxTag, Integer.parseInt(num));
                } catch (NumberFormatException nfe) {
                }
            }
        }
        return prefix+(++maxTag);
    }

}

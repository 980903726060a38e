/*
 * Base for probes whose point-expression sub-features are evaluated on a derived dataset that each
 * subclass builds in createDataset. prepareDataset makes that dataset read from the solution's
 * dataset. generateResult passes the new dataset's tag and the solution's analysis type to every
 * sub-feature's PointProbeOperation. PointProbeOperation.generateResult also calls prepareDataset
 * on its containing probe, which is why the method is not private. postCreateInit gives each new
 * probe one point-expression child.
 */
package com.zentaria.core.probe;

import com.zentaria.model.internal.DatasetFeature;
import com.zentaria.model.internal.ProbeFeature;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.PropFeatureList;
import com.zentaria.model.internal.SOL_ANALYSIS_TYPES;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base class for probe operations that evaluate their point probe
 * sub-features on a derived dataset.
 */
public abstract class ProbeDatasetOperation extends ProbeOperation {

    protected ProbeDatasetOperation(String name) {
        super(name);
    }

    public String[] getAllowedSubOperations() {
        return new String[] {ProbeOperationID.POINTEXPR.toString()};
    }
    
    /**
     * prepareDataset runs first and sets probeFeature; every sub-feature then shares the same new
     * dataset tag and analysis type, with NONE used when no solution dataset is found.
     */
    final public void generateResult(PropFeature feat, String solTag) {
        DatasetFeature newDS = prepareDataset(feat, solTag);
        PropFeatureList subFeats = feat.feature();
        SOL_ANALYSIS_TYPES type = SOL_ANALYSIS_TYPES.NONE;
        DatasetFeature oldDS = getOrCreateDatasetFeature(solTag);
        if(oldDS != null) {
            type = oldDS.getAnalysisType();
        }
        for(Iterator iter = subFeats.iterator(); iter.hasNext(); ) {
            PropFeature subFeat = (PropFeature)iter.next();
            // Each sub-feature's operation must be a PointProbeOperation, matching the single
            // allowed sub-operation, or the cast fails.
            PointProbeOperation op = (PointProbeOperation) subFeat.getOperation();
            op.configurePointEval(subFeat, newDS.tag(), type);
        }
        
    }

    
    /**
     * Calls createDataset on each invocation, and the result reads its data from the solution
     * dataset named by solTag.
     */
    protected DatasetFeature prepareDataset(PropFeature feat, String solTag) {
        this.probeFeature = (ProbeFeature) feat;
        DatasetFeature oldDS = getOrCreateDatasetFeature(solTag);
        DatasetFeature newDS = createDataset();
        newDS.set("data", oldDS.tag());
        return newDS;
    }
    
    /**
     * Adds a point expression sub-feature whose tag is unique among
     * the sub-features of all probes in the model.
     */
    public void postCreateInit(PropFeature source) {
        // Children of every probe in the model are gathered, so a tag such as one already used
        // under another probe is not handed out again.
        super.postCreateInit(source);
        PropFeatureList subl = source.feature();
        List<PropFeature> otherChildren = new ArrayList<PropFeature>();
        for(Iterator iter = source.getModel().probe().iterator(); iter.hasNext(); ) {
            PropFeature probe = (PropFeature)iter.next();
            for(Iterator jter = probe.feature().iterator(); jter.hasNext(); ) {
                PropFeature child = (PropFeature)jter.next();
                otherChildren.add(child);
            }
        }
        String newTag = nextUniqueTag("ppb", otherChildren);
        subl.create(newTag, ProbeOperationID.POINTEXPR.toString());
    }

    /**
     * Create the dataset that the sub-features are evaluated on.
     */
    protected abstract DatasetFeature createDataset();
}

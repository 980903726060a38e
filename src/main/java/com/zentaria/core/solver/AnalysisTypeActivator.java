/*
 * Records the analysis type of the dataset that a subclass supplies into the feature's
 * "oldanalysistype" property each time a property activates, so later code can tell whether the
 * type has changed.
 */
package com.zentaria.core.solver;

import com.zentaria.model.internal.DatasetFeature;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.nativeutil.properties.Property;
import com.zentaria.nativeutil.properties.PropertyActivator;

public abstract class AnalysisTypeActivator implements PropertyActivator {
    protected PropFeature feature;

    public AnalysisTypeActivator(PropFeature feat)
    {
        feature = feat;
    }

    @Override
    public void activate(Property p)
    {
        // A null dataset or a null analysis type records "noneavailable" instead.
        DatasetFeature ds = getDataset();
        if (ds!=null && ds.getAnalysisType()!=null) {
            feature.set("oldanalysistype", ds.getAnalysisType().toString());
        } else {
            feature.set("oldanalysistype", "noneavailable");
        }
    }

    protected abstract DatasetFeature getDataset();
}

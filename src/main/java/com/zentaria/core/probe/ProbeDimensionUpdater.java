/*
 * Property activator that pushes a probe's dimension down to the operations of all its
 * sub-features. The dimension comes from the probe's "dimension" string. It is lowered by one when
 * the matching bndsnap flag is set, and the result goes to each operation's setDimension.
 */
package com.zentaria.core.probe;

import com.zentaria.model.internal.ProbeFeature;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.PropFeatureList;
import com.zentaria.model.operations.IProbeOperation;
import com.zentaria.nativeutil.properties.PropertyActivator;
import com.zentaria.nativeutil.properties.Property;

import java.util.Iterator;

/**
 * Passes the probe's dimension on to its sub-operations
 * when a property is activated.
 * 
 */
public class ProbeDimensionUpdater implements PropertyActivator {
    
    private final ProbeFeature probe;

    public ProbeDimensionUpdater(ProbeFeature probe) {
        this.probe = probe;
    }


    @Override
    public void activate(Property source) {
        applyDimension(this.probe);
    }
    
    public static void applyDimension(ProbeFeature probFeat) {
        int dim;
        // parseInt throws NumberFormatException when the stored string is not an integer. For
        // example, dimension "3" with bndsnap3 true gives 2.
        dim = Integer.parseInt(probFeat.getString("dimension"));
        if(probFeat.getBoolean("bndsnap" + dim)) {
            dim -= 1;
        }
        PropFeatureList l = probFeat.feature();
        for(Iterator it=l.iterator(); it.hasNext(); ) {
            PropFeature op = (PropFeature) it.next();
            // Each sub-feature's operation must implement IProbeOperation.
            IProbeOperation pOp = (IProbeOperation) op.getOperation();
            pOp.setDimension(dim);
        }
    }
}

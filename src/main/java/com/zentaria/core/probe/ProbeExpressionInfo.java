package com.zentaria.core.probe;

import com.zentaria.model.operations.ExpressionInfo;

/**
 * Expression info for the Probe system.
 * 
 */
public class ProbeExpressionInfo extends ExpressionInfo {



    /**
     * Uses the feature's own scope when its parent model has a geometry
     * of positive dimension, otherwise the model scope.
     */
    public String getScope() {
        // A missing parent model, a missing geometry, or a space dimension of 0 or less all fall
        // back to the model scope.
        if(feature.getParentModel() == null ||
           feature.getParentModel().getGeom() == null ||
           feature.getParentModel().getGeom().getSDim() <= 0) {
            return feature.getModel().scopeDot();
        }
        return feature.scopeDot();
    }

    /**
     * Return the entity dimension stored on the feature.
     * @return The "edim" value of the probe.
     */
    public int resolveEdim() {
        // Global variable probes store -1 here.
        return feature.getInt("edim");
    }
    
}

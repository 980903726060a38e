package com.zentaria.core.probe;

import com.zentaria.model.internal.GeomSequence;
import com.zentaria.model.internal.ModelNode;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.nativeutil.properties.GeomDimPropCheck;
import com.zentaria.util.interfaces.IUnitConverter;

/**
 * Unit conversion for the given output fields of a probe feature,
 * based on the geometry the probe belongs to.
 * 
 */
public class ProbeUnitConverter extends GeomDimPropCheck {

    private final PropFeature feature;
    
    public ProbeUnitConverter(PropFeature feat, int[] outFields) {
        super(outFields, null, feat);
        this.feature = feat;
    }
    
    /**
     * Uses the unit converter of the parent model's geometry, or of the
     * first geometry of the model, falling back to the feature's own converter.
     */
    @Override
    public IUnitConverter getUnitConverter() {
        // The parent model's geometry is tried first. The model's first active geometry is used
        // only when there is no parent model.
        ModelNode grandParent = this.feature.getParentModel();
        GeomSequence geom = null;
        if(grandParent != null) {
            geom = grandParent.getGeom();
        } else if (!this.feature.getModel().geom().getActiveList().isEmpty()) {
            geom = (GeomSequence) this.feature.getModel().geom().getActiveList().get(0);
        }
        // A parent model without a geometry also ends here, on the feature's own converter,
        // without trying the model's geometries.
        if(geom != null) {
            return geom.getUnitConverter();
        } else {
            return feature.getConverter();
        }
    }

}

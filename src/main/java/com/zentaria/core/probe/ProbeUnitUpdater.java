package com.zentaria.core.probe;

import com.zentaria.model.internal.PropFeature;
import com.zentaria.nativeutil.properties.PropertyActivator;
import com.zentaria.nativeutil.properties.Property;

/**
 * ProbeUnitUpdater is a trivial listener that
 * will simply keep track of the unit dimension
 * 
 */
public class ProbeUnitUpdater implements PropertyActivator {
	
	private final PropFeature feature;
	
	
	public ProbeUnitUpdater(PropFeature feat) {
		this.feature = feat;
	}

    public void activate(Property source) {
    	// The unit dimension is 0 except for an integral probe using the "integration" method.
    	int udim = 0;
    	String type = feature.getString("type"); 
    	if("integral".equals(type) && "integration".equals(feature.getString("method"))) {
    		// Integration uses the entity dimension as unit dimension
    		udim = feature.getInt("edim");
    	}
    	feature.set("unitdim", udim);
    	
    	// Writes the unchanged expression back only after unitdim has been updated.
    	feature.set("expr", feature.getString("expr"));
    	
    }

}

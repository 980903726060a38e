package com.zentaria.core.probe;

import com.zentaria.model.internal.PropFeature;
import com.zentaria.nativeutil.properties.Property;
import com.zentaria.nativeutil.properties.PropertyActivator;
import com.zentaria.util.methods.MathUtil;

/** 
 * Property activator which manages the depth and coordinate properties
 * of a probe feature.
 */
public class DepthCoordinateHandler implements PropertyActivator {
    private final PropFeature feature;
    // Activation Depth - keeps track to see if we're at the top level event
    private int activeDepth = 0;
    
	public DepthCoordinateHandler (PropFeature feat) {
        this.feature = feat;
	}
	
	public void activate(Property prop) {
	    try {
	        // The counter goes up before any early return or parse failure, and the finally block
	        // always undoes it. This lets nested calls see a depth above 1.
	        activeDepth++;
            String name = prop.getName();
            // Only 3D features interpolate. A non-numeric dimension throws NumberFormatException,
            // but the depth is still restored.
            int dim = Integer.parseInt(feature.getString("dimension"));
            
            if(dim != 3)
                return;

            String method = feature.getString("method");
            // Because && binds tighter than ||, the twopoints test applies only to a change of
            // "first". Changes to method, depth* and second go on for any method.
            if((name.equals("method") || name.startsWith("depth") || name.equals("second")) ||
               (name.equals("first")) && "twopoints".equals(method)) {            
                if(!"none".equals(method)) {
                    // The depth property is named after the method, so method "twopoints" reads
                    // "depthtwopoints".
                    double depth = feature.getDouble("depth"+method);
                    double[] fPts = feature.getDoubleArray("first");
                    double[] sPts = feature.getDoubleArray("second");
                    // This is one row of dim values. For example, depth 0.25 between x=0 and x=4
                    // gives 0.75*0 + 0.25*4 = 1.0.
                    double[][] cArray = new double[1][dim];
                    for (int i=0; i<dim; i++) {
                        // We interpolate along the line between the two points
                        cArray[0][i] = ((1-depth)*fPts[i]+depth*sPts[i]);
                        // Avoid displaying long noise digits like 1.23456789999999
                        cArray[0][i] = MathUtil.round(cArray[0][i], 1.0e-6);
                    }
                    // If this set re-enters activate, the nested call sees activeDepth 2 and
                    // leaves method as it is.
                    feature.set("coords", cArray);
                }
            }
            if("coords".equals(name)) {
                // Only coordinates set directly in the topmost event reset the method,
                // not those set from the interpolation above
                if(activeDepth == 1) {
                    feature.set("method", "none");
                }
            }
        } finally {
	        activeDepth--;
        }
	}

}

/*
 * Copies the double matrix of a changed property onto a coordinate property of the parent feature:
 * a change to "coords" goes to "coords" plus the parsed dimension, so dimension "3" writes
 * "coords3".
 */
package com.zentaria.core.probe;

import com.zentaria.model.internal.PropFeature;
import com.zentaria.nativeutil.properties.Property;
import com.zentaria.nativeutil.properties.PropertyActivator;

public class CoordsActivator implements PropertyActivator
{
  private final PropFeature feature;
  private boolean busy=false;


  /**
   * @param feature - parent probe operation 
   */
  public CoordsActivator(PropFeature feature){
    this.feature = feature;
  }

  @Override
  public void activate(Property t) {
    // Calls that arrive while a copy is running are dropped, so a set that fires this activator
    // again cannot recurse.
    if (!busy){
      try{
          busy = true;
          String s=t.getName();
          String coords="coords";
          if ("coords".equals(s)) 
            coords += Integer.parseInt(feature.getString("dimension"));
          
          feature.set(coords,feature.getDoubleMatrix(s));
      } 
      finally{
        busy=false;
      }
    }
  }
}

// Stand-in for the host program's loading of parameter values from a file: nothing is loaded here.
package com.zentaria.model.operations;

import com.zentaria.model.internal.PropFeature;
import com.zentaria.nativeutil.properties.Property;
import com.zentaria.nativeutil.properties.PropertyActivator;

public class LoadParameters implements PropertyActivator {
  private final PropFeature feature;

  public LoadParameters(PropFeature feature) {
    this.feature = feature;
  }

  public void activate(Property property) {
  }
}

// Stand-in for the host program's side effect of a property on its own feature.
package com.zentaria.model.operations;

import com.zentaria.model.internal.PropFeature;
import com.zentaria.nativeutil.properties.Property;
import com.zentaria.nativeutil.properties.PropertyActivator;

public class OneToOneEffect implements PropertyActivator {
  protected final PropFeature feature;

  public OneToOneEffect(PropFeature feature) {
    this.feature = feature;
  }

  public void activate(Property property) {
  }
}

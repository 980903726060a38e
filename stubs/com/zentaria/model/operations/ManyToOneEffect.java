// Stand-in for the host program's side effect of a property on the display of the one named.
package com.zentaria.model.operations;

import com.zentaria.model.internal.PropFeature;
import com.zentaria.nativeutil.properties.Property;
import com.zentaria.nativeutil.properties.PropertyActivator;

public class ManyToOneEffect implements PropertyActivator {
  private final PropFeature feature;
  private final String target;

  public ManyToOneEffect(PropFeature feature, String target) {
    this.feature = feature;
    this.target = target;
  }

  private boolean muted;

  public void activate(Property property) {
  }

  public void mute() {
    muted = true;
  }

  public void unmute() {
    muted = false;
  }
}

// Stand-in for the host program's context of an action: the feature and the property whose button was pressed.
package com.zentaria.nativeutil.properties;

import com.zentaria.model.internal.PropFeature;

public class ActionContext {
  private final PropFeature feature;
  private final String property;

  public ActionContext(PropFeature feature, String property) {
    this.feature = feature;
    this.property = property;
  }

  public PropFeature getFeature() {
    return feature;
  }
}

// Stand-in for the host program's material feature.
package com.zentaria.model.internal;

public class Material extends PropFeature {
  public Material(String tag, ModelEntityList<PropFeature> container) {
    super(tag, container);
  }
}

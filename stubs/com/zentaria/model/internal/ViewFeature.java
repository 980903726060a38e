// Stand-in for the host program's view feature; its sub-features (axis, camera, lights) are view features too.
package com.zentaria.model.internal;

public class ViewFeature extends PropFeature {
  public ViewFeature(String tag, ModelEntityList<?> container) {
    super(tag, container);
  }

  @Override
  protected PropFeature newSubFeature(String tag, ModelEntityList<PropFeature> list) {
    return new ViewFeature(tag, list);
  }
}

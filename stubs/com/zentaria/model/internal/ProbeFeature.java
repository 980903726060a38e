// Stand-in for the host program's probe feature; its sub-features (point expressions) are probes too.
package com.zentaria.model.internal;

public class ProbeFeature extends PropFeature {
  public ProbeFeature(String tag, ModelEntityList<?> container) {
    super(tag, container);
  }

  @Override
  protected PropFeature newSubFeature(String tag, ModelEntityList<PropFeature> list) {
    return new ProbeFeature(tag, list);
  }
}

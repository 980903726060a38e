// Stand-in for the host program's function feature.
package com.zentaria.model.internal;

public class FunctionFeature extends PropFeature {
  public FunctionFeature(String tag, ModelEntityList<?> container) {
    super(tag, container);
  }
}

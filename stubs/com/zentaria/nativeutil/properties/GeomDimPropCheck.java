// Stand-in for the host program's check of a value of a physical dimension in a geometry's units.
package com.zentaria.nativeutil.properties;

import com.zentaria.model.internal.PropFeature;
import com.zentaria.util.interfaces.IUnitConverter;

public class GeomDimPropCheck extends PropCheck {
  private final int[] dimension;
  private final IUnitConverter converter;
  private final PropFeature feature;

  public GeomDimPropCheck(int[] dimension, IUnitConverter converter, PropFeature feature) {
    this.dimension = dimension;
    this.converter = converter;
    this.feature = feature;
  }

  public IUnitConverter getUnitConverter() {
    return converter != null ? converter : feature.getConverter();
  }
}

// Stand-in for the host program's check that holds the unit converter of a feature.
package com.zentaria.nativeutil.properties;

import com.zentaria.model.internal.PropFeature;
import com.zentaria.util.interfaces.IUnitConverter;

public class ConverterPropCheck extends PropCheck {
  private final IUnitConverter converter;

  public ConverterPropCheck(IUnitConverter converter, PropFeature feature) {
    this.converter = converter;
  }

  public IUnitConverter getConverter() {
    return converter;
  }
}

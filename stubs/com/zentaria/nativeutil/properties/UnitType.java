// Stand-in for the host program's check of a value given in a unit.
package com.zentaria.nativeutil.properties;

import com.zentaria.model.internal.PropFeature;
import com.zentaria.util.interfaces.IUnitConverter;

public class UnitType extends PropCheck {
  private final IUnitConverter converter;
  private final PropFeature feature;
  private final String unit;

  public UnitType(IUnitConverter converter, PropFeature feature, String unit) {
    this.converter = converter;
    this.feature = feature;
    this.unit = unit;
  }
}

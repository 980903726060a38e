// Stand-in for the host program's check of a value given in one fixed unit.
package com.zentaria.nativeutil.properties;

import com.zentaria.model.internal.PropFeature;
import com.zentaria.util.interfaces.IUnitConverter;

public class FixedUnitCheck extends PropCheck {
  private final String unit;

  public FixedUnitCheck(IUnitConverter converter, PropFeature feature, String unit) {
    this.unit = unit;
  }
}

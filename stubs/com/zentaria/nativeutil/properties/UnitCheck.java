// Stand-in for the host program's check of a unit: validateUnit gives the error, or null.
package com.zentaria.nativeutil.properties;

import com.zentaria.model.internal.PropFeature;
import com.zentaria.util.exceptions.FlException;
import com.zentaria.util.interfaces.IUnitConverter;

public class UnitCheck extends PropCheck {
  private final IUnitConverter converter;

  public UnitCheck(IUnitConverter converter, PropFeature feature) {
    this.converter = converter;
  }

  public UnitCheck(int[] dimension, IUnitConverter converter, PropFeature feature) {
    this(converter, feature);
  }

  public IUnitConverter getUnitConverter() {
    return converter;
  }

  public String[] describeValid() {
    return new String[] { "A unit" };
  }

  public String validateUnit(String unit) {
    return null;
  }

  @Override
  public void validate(Object value) {
    String error = validateUnit((String) value);
    if (error != null)
      throw new FlException(error);
  }
}

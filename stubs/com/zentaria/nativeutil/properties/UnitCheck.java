// Stand-in for the host program's check of a unit: validateUnit gives the error, or null. A check of a
// physical dimension shows values in that dimension's SI unit.
package com.zentaria.nativeutil.properties;

import com.zentaria.util.exceptions.FlException;
import com.zentaria.util.interfaces.IUnitConverter;

public class UnitCheck extends PropCheck {
  private final IUnitConverter converter;
  private final int[] dimension;

  public UnitCheck(IUnitConverter converter, Object owner) {
    this(null, converter, owner);
  }

  public UnitCheck(int[] dimension, IUnitConverter converter, Object owner) {
    this.converter = converter;
    this.dimension = dimension;
  }

  public UnitCheck(int[] dimension, String fieldName, IUnitConverter converter, Object owner) {
    this(dimension, converter, owner);
  }

  public IUnitConverter getUnitConverter() {
    return converter;
  }

  /** The SI unit of the dimension, such as s for time. */
  public String getUnit() {
    return dimension == null ? "" : com.zentaria.model.applapi.UnitConverter.siUnit(dimension);
  }

  public String[] describeValid() {
    return new String[] { "A unit" };
  }

  public String validateUnit(String unit) {
    return null;
  }

  @Override
  public void validate(Object value) {
    String error = value instanceof String ? validateUnit((String) value) : null;
    if (error != null)
      throw new FlException(error);
  }
}

// Stand-in for the host program's check that a value lies within bounds.
package com.zentaria.nativeutil.properties;

public class RangeType extends PropCheck {
  private final double lower;
  private final double upper;

  public RangeType(double lower, double upper) {
    this.lower = lower;
    this.upper = upper;
  }

  @Override
  public void validate(Object value) {
    checkRange((String) value, lower, upper);
  }
}

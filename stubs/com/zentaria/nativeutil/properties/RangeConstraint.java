// Stand-in for the host program's check that a value lies within bounds.
package com.zentaria.nativeutil.properties;

public class RangeConstraint extends PropCheck {
  private final double lower;
  private final double upper;

  public RangeConstraint(double lower, double upper) {
    this.lower = lower;
    this.upper = upper;
  }
}

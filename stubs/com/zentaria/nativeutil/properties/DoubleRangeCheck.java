// Stand-in for the host program's check that a real lies within bounds.
package com.zentaria.nativeutil.properties;

public class DoubleRangeCheck extends PropCheck {
  private final double lower;
  private final double upper;

  public DoubleRangeCheck(double lower, boolean lowerIncluded, double upper, boolean upperIncluded) {
    this.lower = lower;
    this.upper = upper;
  }
}

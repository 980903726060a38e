// Stand-in for the host program's check that a value lies above a bound.
package com.zentaria.nativeutil.properties;

public class LowerBoundType extends PropCheck {
  private final double lower;

  public LowerBoundType(double lower) {
    this.lower = lower;
  }
}

// Stand-in for the host program's check that a value lies above a bound.
package com.zentaria.nativeutil.properties;

public class LowerBoundConstraint extends PropCheck {
  private final double lower;

  public LowerBoundConstraint(double lower) {
    this.lower = lower;
  }
}

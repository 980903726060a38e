// Stand-in for the host program's check that a value lies above a bound.
package com.zentaria.nativeutil.properties;

public class LowerBoundType extends RangeType {
  public LowerBoundType(double lower) {
    super(lower, Double.POSITIVE_INFINITY);
  }
}

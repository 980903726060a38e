// Stand-in for the host program's check that a real lies within bounds.
package com.zentaria.nativeutil.properties;

public class DoubleRangeCheck extends RangeType {
  public DoubleRangeCheck(double lower, boolean lowerIncluded, double upper, boolean upperIncluded) {
    super(lower, upper);
  }
}

// Stand-in for the host program's range of an array's entries.
package com.zentaria.nativeutil.properties;

public class ValueRange {
  private final double lower;
  private final double upper;

  public ValueRange(double lower, double upper) {
    this.lower = lower;
    this.upper = upper;
  }

  void check(String value) {
    PropCheck.checkRange(value, lower, upper);
  }
}

// Stand-in for the host program's check that an integer is at least a bound.
package com.zentaria.nativeutil.properties;

public class IntMinCheck extends IntRangeCheck {
  public IntMinCheck(int min) {
    super(min, Integer.MAX_VALUE);
  }
}

// Stand-in for the host program's check that an integer lies within bounds.
package com.zentaria.nativeutil.properties;

import com.zentaria.util.exceptions.FlException;

public class IntRangeCheck extends PropCheck {
  private final int min;
  private final int max;

  public IntRangeCheck(int min, int max) {
    this.min = min;
    this.max = max;
  }

  @Override
  public void validate(Object value) {
    int v = Integer.parseInt(((String) value).trim());
    if (v < min || v > max)
      throw new FlException("Value " + v + " outside " + min + " to " + max);
  }
}

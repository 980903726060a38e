// Stand-in for the host program's check of an array's length.
package com.zentaria.nativeutil.properties;

import com.zentaria.util.exceptions.FlException;

public class ArrayLengthCheck extends PropCheck {
  private final int length;

  public ArrayLengthCheck(int length) {
    this.length = length;
  }

  @Override
  public void validate(Object value) {
    if (((String[]) value).length != length)
      throw new FlException("Expected " + length + " values");
  }
}

// Stand-in for the host program's allowed length of an array property.
package com.zentaria.nativeutil.properties;

public class BoundedShape extends PropCheck {
  private final int minLength;
  private final int maxLength;
  private final ValueRange range;

  public BoundedShape(int minLength, int maxLength, ValueRange range) {
    this.minLength = minLength;
    this.maxLength = maxLength;
    this.range = range;
  }
}

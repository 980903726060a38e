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

  /** From minLength to maxLength entries, each in the range. */
  @Override
  public void validate(Object value) {
    String[] v = (String[]) value;
    if (v.length < minLength || v.length > maxLength)
      throw new com.zentaria.util.exceptions.FlException("Invalid value " + String.join(",", v) + ", valid: "
          + minLength + " to " + maxLength + " entries");
    for (String entry : v)
      range.check(entry);
  }
}

// Stand-in for the host program's check of a vector's components.
package com.zentaria.nativeutil.properties;

public class VectorType extends PropCheck {
  private final int length;
  private final String[] components;

  public VectorType(int length, String[] components) {
    this.length = length;
    this.components = components;
  }

  /** A vector of numbers, one for each component. */
  @Override
  public void validate(Object value) {
    String[] v = (String[]) value;
    if (v.length != length)
      throw new com.zentaria.util.exceptions.FlException("Invalid value " + String.join(",", v) + ", valid: "
          + String.join(", ", components));
    for (String c : v)
      toNumber(c);
  }
}

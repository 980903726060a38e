// Stand-in for the host program's check of a vector's components.
package com.zentaria.nativeutil.properties;

public class VectorType extends PropCheck {
  private final int length;
  private final String[] components;

  public VectorType(int length, String[] components) {
    this.length = length;
    this.components = components;
  }
}

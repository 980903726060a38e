// Stand-in for the host program's integer property.
package com.zentaria.nativeutil.properties;

public class IntProp extends Property {
  public IntProp(String name, String label, int defaultValue) {
    this(name, label, defaultValue, null);
  }

  public IntProp(String name, String label, int defaultValue, PropCheck check) {
    super(name, label, String.valueOf(defaultValue), check);
  }
}

// Stand-in for the host program's integer property.
package com.zentaria.nativeutil.properties;

public class IntProp extends Property {
  public IntProp(String name, String label, int defaultValue) {
    this(name, label, defaultValue, null);
  }

  public IntProp(String name, String label, int defaultValue, PropCheck check) {
    this(name, label, String.valueOf(defaultValue), check);
  }

  public IntProp(String name, String label, String defaultValue, PropCheck check) {
    super(name, label, defaultValue, check);
  }

  @Override
  public PropertyType getType() {
    return PropertyType.INTEGER;
  }
}

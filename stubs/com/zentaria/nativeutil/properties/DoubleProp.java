// Stand-in for the host program's real-valued property.
package com.zentaria.nativeutil.properties;

public class DoubleProp extends Property {
  public DoubleProp(String name, String label, double defaultValue) {
    this(name, label, defaultValue, null);
  }

  public DoubleProp(String name, String label, double defaultValue, PropCheck check) {
    super(name, label, String.valueOf(defaultValue), check);
  }

  @Override
  public PropertyType getType() {
    return PropertyType.DOUBLE;
  }
}

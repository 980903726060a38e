// Stand-in for the host program's on/off property.
package com.zentaria.nativeutil.properties;

public class BooleanProp extends Property {
  public BooleanProp(String name, String label, boolean defaultValue) {
    super(name, label, defaultValue ? "on" : "off");
  }
}

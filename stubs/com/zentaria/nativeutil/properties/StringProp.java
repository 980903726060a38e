// Stand-in for the host program's string property.
package com.zentaria.nativeutil.properties;

public class StringProp extends Property {
  public StringProp(String name, String label, String defaultValue) {
    super(name, label, defaultValue);
  }
}

// Stand-in for the host program's string property.
package com.zentaria.nativeutil.properties;

public class StringProp extends Property {
  public StringProp(String name, String label, String defaultValue) {
    this(name, label, defaultValue, null);
  }

  public StringProp(String name, String label, String defaultValue, PropCheck check) {
    super(name, label, defaultValue, check);
  }
}

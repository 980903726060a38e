// Stand-in for the host program's property holding an array of strings.
package com.zentaria.nativeutil.properties;

public class StringArrayProp extends Property {
  public StringArrayProp(String name, String label, String defaultValue) {
    super(name, label, new String[] { defaultValue });
  }

  public StringArrayProp(String name, String label, String[] defaultValue) {
    this(name, label, defaultValue, null);
  }

  public StringArrayProp(String name, String label, String[] defaultValue, PropCheck check) {
    super(name, label, defaultValue, check);
  }

  @Override
  public PropertyType getType() {
    return PropertyType.STRING_ARRAY;
  }
}

// Stand-in for the host program's scalar property, given as a number or an expression.
package com.zentaria.nativeutil.properties;

public class ScalarProp extends Property {
  public ScalarProp(String name, String label, double defaultValue) {
    this(name, label, String.valueOf(defaultValue), null);
  }

  public ScalarProp(String name, String label, double defaultValue, PropCheck check) {
    this(name, label, String.valueOf(defaultValue), check);
  }

  public ScalarProp(String name, String label, String defaultValue) {
    this(name, label, defaultValue, null);
  }

  public ScalarProp(String name, String label, String defaultValue, PropCheck check) {
    super(name, label, defaultValue, check);
  }
}

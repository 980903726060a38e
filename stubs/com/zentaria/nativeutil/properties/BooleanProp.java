// Stand-in for the host program's on/off property.
package com.zentaria.nativeutil.properties;

public class BooleanProp extends Property {
  /** The two values of an on/off choice. */
  public enum OnOff {
    a("on"), b("off");

    private final String value;

    OnOff(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return value;
    }
  }

  public BooleanProp(String name, String label, boolean defaultValue) {
    super(name, label, defaultValue ? "on" : "off", new AllowedValuesCheck(new String[] { "on", "off" }, new String[] { "On", "Off" }));
  }

  public BooleanProp(String name, String label, boolean defaultValue, boolean flag) {
    this(name, label, defaultValue);
  }

  @Override
  public PropertyType getType() {
    return PropertyType.BOOLEAN;
  }
}

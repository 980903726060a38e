// Stand-in for the host program's real-valued property.
package com.zentaria.nativeutil.properties;

public class DoubleProp extends Property {
  public DoubleProp(String name, String label, double defaultValue) {
    this(name, label, defaultValue, null);
  }

  public DoubleProp(String name, String label, double defaultValue, PropCheck check) {
    super(name, label, String.valueOf(defaultValue), check);
  }

  /** A real: a value that is no number is refused, then what the check refuses. */
  @Override
  public void validate(Object value) {
    PropCheck.toNumber((String) value);
    super.validate(value);
  }

  @Override
  public PropertyType getType() {
    return PropertyType.DOUBLE;
  }
}

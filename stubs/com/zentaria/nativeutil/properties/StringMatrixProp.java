// Stand-in for the host program's property holding a table of strings.
package com.zentaria.nativeutil.properties;

public class StringMatrixProp extends Property {
  public StringMatrixProp(String name, String label, int columns) {
    this(name, label, new String[0][columns], columns, null);
  }

  public StringMatrixProp(String name, String label, int columns, PropCheck check) {
    this(name, label, new String[0][columns], columns, check);
  }

  public StringMatrixProp(String name, String label, String[][] defaultValue, PropCheck check) {
    super(name, label, defaultValue, check);
  }

  public StringMatrixProp(String name, String label, String[][] defaultValue) {
    this(name, label, defaultValue, null);
  }

  public StringMatrixProp(String name, String label, String[][] defaultValue, int columns, PropCheck check) {
    super(name, label, defaultValue, check);
  }

  @Override
  public PropertyType getType() {
    return PropertyType.STRING_MATRIX;
  }
}

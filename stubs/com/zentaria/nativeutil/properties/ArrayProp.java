// Stand-in for the host program's property holding an array of values.
package com.zentaria.nativeutil.properties;

public class ArrayProp extends Property {
  public ArrayProp(String name, String label, String defaultValue) {
    super(name, label, defaultValue.isEmpty() ? new String[0] : new String[] { defaultValue });
  }

  public ArrayProp(String name, String label, double[] defaultValue, PropCheck check) {
    super(name, label, DoubleArrayProp.toStrings(defaultValue), check);
  }
}

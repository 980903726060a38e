// Stand-in for the host program's property holding an array of reals.
package com.zentaria.nativeutil.properties;

public class DoubleArrayProp extends Property {
  public DoubleArrayProp(String name, String label, double[] defaultValue, PropCheck check) {
    super(name, label, toStrings(defaultValue), check);
  }

  static String[] toStrings(double[] values) {
    String[] s = new String[values.length];
    for (int i = 0; i < values.length; i++)
      s[i] = String.valueOf(values[i]);
    return s;
  }
}

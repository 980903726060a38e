// Stand-in for the host program's property holding an array of reals.
package com.zentaria.nativeutil.properties;

public class DoubleArrayProp extends Property {
  private final BoundedShape shape;

  public DoubleArrayProp(String name, String label, double[] defaultValue, BoundedShape shape) {
    super(name, label, toStrings(defaultValue));
    this.shape = shape;
  }

  static String[] toStrings(double[] values) {
    String[] s = new String[values.length];
    for (int i = 0; i < values.length; i++)
      s[i] = String.valueOf(values[i]);
    return s;
  }
}

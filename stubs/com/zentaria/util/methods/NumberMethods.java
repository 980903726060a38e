// Stand-in for the host program's number helpers.
package com.zentaria.util.methods;

public final class NumberMethods {
  private NumberMethods() {
  }

  public static String doubleToString(double d) {
    return String.valueOf(d);
  }
}

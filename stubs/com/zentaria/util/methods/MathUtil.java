// Stand-in for the host program's number helpers.
package com.zentaria.util.methods;

public final class MathUtil {
  private MathUtil() {
  }

  /** The value rounded to a multiple of the precision. */
  public static double round(double value, double precision) {
    return Math.round(value / precision) * precision;
  }
}

// Stand-in for the host program's string array helpers.
package com.zentaria.util.methods;

import java.util.Arrays;

public final class StringArrayUtil {
  private StringArrayUtil() {
  }

  public static boolean contains(String[] array, String value) {
    return Arrays.asList(array).contains(value);
  }

  public static String[] toStringArray(int[] values) {
    return Arrays.stream(values).mapToObj(String::valueOf).toArray(String[]::new);
  }
}

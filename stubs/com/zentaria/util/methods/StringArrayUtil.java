// Stand-in for the host program's string array helpers.
package com.zentaria.util.methods;

import java.util.Arrays;

public final class StringArrayUtil {
  private StringArrayUtil() {
  }

  public static boolean contains(String[] array, String value) {
    return Arrays.asList(array).contains(value);
  }

  public static int indexOf(String[] array, String value) {
    return Arrays.asList(array).indexOf(value);
  }

  public static void sort(String[] array) {
    Arrays.sort(array);
  }

  public static String[] toStringArray(int[] values) {
    return Arrays.stream(values).mapToObj(String::valueOf).toArray(String[]::new);
  }
}

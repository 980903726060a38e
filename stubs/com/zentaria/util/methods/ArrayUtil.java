// Stand-in for the host program's array helpers.
package com.zentaria.util.methods;

import java.util.Arrays;

public final class ArrayUtil {
  private ArrayUtil() {
  }

  public static boolean contains(Object[] array, Object value) {
    return Arrays.asList(array).contains(value);
  }
}

// Stand-in for the host program's array helpers.
package com.zentaria.util.methods;

import java.util.Arrays;

public final class ArrayUtil {
  private ArrayUtil() {
  }

  /** Whether the array holds the value; a null array holds none. */
  public static boolean contains(Object[] array, Object value) {
    return array != null && Arrays.asList(array).contains(value);
  }

  public static boolean contains(int[] array, int value) {
    return Arrays.stream(array).anyMatch(v -> v == value);
  }

  /** start, start + step, ... up to and including end. */
  public static int[] range(int start, int step, int end) {
    int n = Math.max(0, (end - start) / step + 1);
    int[] r = new int[n];
    for (int i = 0; i < n; i++)
      r[i] = start + i * step;
    return r;
  }

  public static int max(int[] values) {
    return Arrays.stream(values).max().getAsInt();
  }

  /** The arrays one after another. */
  public static String[] concat(String[][] arrays) {
    return Arrays.stream(arrays).flatMap(Arrays::stream).toArray(String[]::new);
  }

  /** The values of a that are in b too. */
  public static String[] intersection(String[] a, String[] b) {
    return Arrays.stream(a).filter(v -> contains(b, v)).toArray(String[]::new);
  }

  /** The values of a that are not in b. */
  public static int[] difference(int[] a, int[] b) {
    return Arrays.stream(a).filter(v -> !contains(b, v)).toArray();
  }

  /** The entity level of a selection's dimensions: the highest, or -1 for none. */
  public static int entityDim(int[] dims) {
    return Arrays.stream(dims).max().orElse(-1);
  }
}

// Stand-in for the host program's string array helpers.
package com.zentaria.util.methods;

import java.util.Arrays;

public final class StringArrayUtil {
  private StringArrayUtil() {
  }

  public static boolean contains(String[] array, String value) {
    return Arrays.asList(array).contains(value);
  }

  /** The positions of the value in the array. */
  public static int[] indicesOf(String[] array, String value) {
    return java.util.stream.IntStream.range(0, array.length).filter(i -> array[i].equals(value)).toArray();
  }

  public static String[] insert(String[] array, String value, int index) {
    java.util.List<String> l = new java.util.ArrayList<>(Arrays.asList(array));
    l.add(index, value);
    return l.toArray(new String[0]);
  }

  public static String[] remove(String[] array, int index) {
    java.util.List<String> l = new java.util.ArrayList<>(Arrays.asList(array));
    l.remove(index);
    return l.toArray(new String[0]);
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

// Stand-in for the host program's string helpers.
package com.zentaria.util.methods;

public final class StringUtil {
  private StringUtil() {
  }

  /** The number at the end of a name, or 0. */
  public static int trailingNumber(String name) {
    String digits = name.replaceAll("^.*?(\\d*)$", "$1");
    return digits.isEmpty() ? 0 : Integer.parseInt(digits);
  }

  /** The name with its trailing number one higher. */
  public static String nextIndexedName(String name) {
    return name.replaceAll("\\d*$", "") + (trailingNumber(name) + 1);
  }

  public static String join(String[] values, String separator) {
    return String.join(separator, values);
  }

  public static String[] toStringArray(int[] values) {
    return StringArrayUtil.toStringArray(values);
  }

  /** Each value with the prefix in front. */
  public static String[] prefix(String prefix, String[] values) {
    return java.util.Arrays.stream(values).map(v -> prefix + v).toArray(String[]::new);
  }

  public static boolean contains(String[] array, String value) {
    return StringArrayUtil.contains(array, value);
  }
}

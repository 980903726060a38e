// Stand-in for the host program's translations: a key stands for itself.
package com.zentaria.util.methods;

public final class FlLocale {
  private FlLocale() {
  }

  public static String getString(String key) {
    return key;
  }

  public static String[] getString(String[] keys) {
    return keys;
  }

  public static String getString(String key, boolean withParameters) {
    return key;
  }
}

// Stand-in for the host program's string helpers.
package com.zentaria.util.methods;

public final class StringMethods {
  private StringMethods() {
  }

  public static boolean isValidIdentifier(String s) {
    return s.matches("[A-Za-z_]\\w*");
  }
}

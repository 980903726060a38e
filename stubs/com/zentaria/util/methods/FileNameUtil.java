// Stand-in for the host program's file name helpers.
package com.zentaria.util.methods;

public final class FileNameUtil {
  private FileNameUtil() {
  }

  /** The end of a temporary file's name that keeps the original name. */
  public static String tempFileName(String name) {
    return "-" + name;
  }
}

// Stand-in for the host program's system helpers: temporary files and copies through java.nio.
package com.zentaria.systemutils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

public final class SystemUtil {
  private static final String OS = System.getProperty("os.name").toLowerCase(Locale.ENGLISH);
  public static final boolean isWindows = OS.startsWith("windows");
  public static final boolean isMacOSX = OS.startsWith("mac");

  private SystemUtil() {
  }

  /** This is no graphics server. */
  public static boolean isGraphicsServer() {
    return false;
  }

  /** The installation folder: here, the working folder. */
  public static String getCsRoot() {
    return System.getProperty("user.dir");
  }

  public static String getUserHome() {
    return System.getProperty("user.home");
  }

  /** The documents folder, where the system has one: none here. */
  public static String getMyDocuments() {
    return null;
  }

  public static String getArchName() {
    return System.getProperty("os.arch");
  }

  /** A temporary file, deleted when the program exits. */
  public static File createTempFile(String suffix) throws IOException {
    File file = Files.createTempFile("zentaria", suffix).toFile();
    file.deleteOnExit();
    return file;
  }

  public static String getTempFilePath(String suffix) throws IOException {
    return createTempFile(suffix).getAbsolutePath();
  }

  public static void copyFile(File from, File to) throws IOException {
    Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }
}

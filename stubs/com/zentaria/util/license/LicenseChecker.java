// Stand-in for the host program's licence check: it always refuses.
package com.zentaria.util.license;

public final class LicenseChecker {
  private LicenseChecker() {
  }

  public static boolean hasLicense(LicenseType type) {
    return false;
  }
}

// Stand-in for the host program's licence check: it always refuses.
package com.zentaria.util.license;

public final class LicenseCheck {
  private LicenseCheck() {
  }

  public static boolean hasLicense(LicenseType type) {
    return false;
  }

  /** Whether any of the licences is held. */
  public static boolean hasLicense(LicenseType[] types) {
    return false;
  }
}

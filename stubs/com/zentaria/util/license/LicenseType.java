// Stand-in for the host program's licensed products.
package com.zentaria.util.license;

public enum LicenseType {
  MATLAB
}

// Stand-in for the host program's licensed products.
package com.zentaria.util.license;

public enum LicenseType {
  MATLAB, C, OPTIMIZATION, GEOM_NONLINEARITY_PRIMARY, GEOM_NONLINEARITY_SECONDARY, GEOM_NONLINEARITY_ALTERNATE
}

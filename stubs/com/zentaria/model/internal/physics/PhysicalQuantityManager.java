// Stand-in for the host program's registry of physical constants.
package com.zentaria.model.internal.physics;

import java.util.List;

public final class PhysicalQuantityManager {
  private static final List<PhysicalConstant> CONSTANTS = List.of(
      new PhysicalConstant("g_const", "9.80665[m/s^2]"),
      new PhysicalConstant("c_const", "299792458[m/s]"),
      new PhysicalConstant("R_const", "8.314462618[J/(mol*K)]"));

  private PhysicalQuantityManager() {
  }

  public static List<PhysicalConstant> getPhysConstants() {
    return CONSTANTS;
  }
}

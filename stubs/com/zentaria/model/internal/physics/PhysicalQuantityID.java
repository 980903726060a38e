// Stand-in for the host program's physical quantities, with their dimensions in the SI base units (m, kg, s, A, K, mol, cd).
package com.zentaria.model.internal.physics;

public enum PhysicalQuantityID {
  LENGTH(1, 0, 0, 0, 0, 0, 0);

  private final int[] dimension;

  PhysicalQuantityID(int... dimension) {
    this.dimension = dimension;
  }

  public int[] dimension() {
    return dimension.clone();
  }
}

// Stand-in for the host program's dimensions, as powers of the SI base units (m, kg, s, A, K, mol, cd).
package com.zentaria.util.methods;

public enum BaseDimensions {
  LENGTH(1, 0, 0, 0, 0, 0, 0);

  private final int[] dimensions;

  BaseDimensions(int... dimensions) {
    this.dimensions = dimensions;
  }

  public int[] getDimensions() {
    return dimensions.clone();
  }

  public static int[] dimensionless() {
    return new int[7];
  }
}

// Stand-in for the host program's physical quantities, with their dimensions in the SI base units (m, kg, s, A, K, mol, cd).
package com.zentaria.model.internal.physics;

public enum PhysicalQuantityID {
  LENGTH("Length", 1, 0, 0, 0, 0, 0, 0), TIME("Time", 0, 0, 1, 0, 0, 0, 0), FREQUENCY("Frequency", 0, 0, -1, 0, 0, 0, 0),
  ELECTRICPOTENTIAL("Electric_potential", 2, 1, -3, -1, 0, 0, 0), VOLUME("Volume", 3, 0, 0, 0, 0, 0, 0);

  private final String descr;
  private final int[] dimension;

  PhysicalQuantityID(String descr, int... dimension) {
    this.descr = descr;
    this.dimension = dimension;
  }

  public String descr() {
    return descr;
  }

  public String fieldName() {
    return name().toLowerCase(java.util.Locale.ENGLISH);
  }

  public int[] dimension() {
    return dimension.clone();
  }
}

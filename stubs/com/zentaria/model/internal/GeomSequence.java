// Stand-in for the host program's geometry sequence.
package com.zentaria.model.internal;

import com.zentaria.util.interfaces.IUnitConverter;

public class GeomSequence extends ModelEntity {
  private final int sdim;
  private final boolean axisymmetric;

  public GeomSequence(String tag, ModelEntityList<GeomSequence> container, int sdim, boolean axisymmetric) {
    super(tag, container);
    this.sdim = sdim;
    this.axisymmetric = axisymmetric;
  }

  public int getSDim() {
    return sdim;
  }

  public boolean isAxisymmetric() {
    return axisymmetric;
  }

  /** The spatial frame: coordinates r, phi, z in an axisymmetric geometry, else x, y, z. */
  public Frame getSpatialFrame() {
    return new Frame(axisymmetric ? new String[] { "r", "phi", "z" } : new String[] { "x", "y", "z" });
  }

  public IUnitConverter getUnitConverter() {
    return getModel().getUnitConverter();
  }
}

// Stand-in for the host program's mesh of a geometry.
package com.zentaria.model.internal;

public class MeshSequence extends ModelEntity {
  private final String geomTag;

  public MeshSequence(String tag, ModelEntityList<MeshSequence> container, String geomTag) {
    super(tag, container);
    this.geomTag = geomTag;
  }

  public GeomSequence getGeom() {
    return getModel().geom(geomTag);
  }
}

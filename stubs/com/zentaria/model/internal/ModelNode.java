// Stand-in for the host program's model component; it holds the model's first geometry.
package com.zentaria.model.internal;

public class ModelNode {
  private final Model model;

  ModelNode(Model model) {
    this.model = model;
  }

  public GeomSequence getGeom() {
    return model.geom().size() == 0 ? null : model.geom().iterator().next();
  }
}

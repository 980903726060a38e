// Stand-in for the host program's model component: its function list and its geometry (the model's first,
// until another is set).
package com.zentaria.model.internal;

import com.zentaria.model.operations.OperationType;

public class ModelNode extends ModelEntity {
  private final PropFeatureList functions;
  private String geomTag;

  public ModelNode(String tag, ModelEntityList<ModelNode> container) {
    super(tag, container);
    functions = new PropFeatureList(container.getModel(), this, OperationType.FUNCTION, FunctionFeature::new);
  }

  public GeomSequence getGeom() {
    if (geomTag != null)
      return getModel().geom().get(geomTag);
    return getModel().geom().size() == 0 ? null : getModel().geom().iterator().next();
  }

  public void setGeom(String geomTag) {
    this.geomTag = geomTag;
  }

  public String[] getAllGeom() {
    return getGeom() == null ? new String[0] : new String[] { getGeom().tag() };
  }

  public PropFeatureList func() {
    return functions;
  }
}

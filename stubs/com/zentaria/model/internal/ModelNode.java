// Stand-in for the host program's model component: its function list; its geometry is the model's first.
package com.zentaria.model.internal;

import com.zentaria.model.operations.OperationType;

public class ModelNode extends ModelEntity {
  private final PropFeatureList functions;

  public ModelNode(String tag, ModelEntityList<ModelNode> container) {
    super(tag, container);
    functions = new PropFeatureList(container.getModel(), this, OperationType.FUNCTION, FunctionFeature::new);
  }

  public GeomSequence getGeom() {
    return getModel().geom().size() == 0 ? null : getModel().geom().iterator().next();
  }

  public PropFeatureList func() {
    return functions;
  }
}

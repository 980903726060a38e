// Stand-in for the host program's property group of a material, with its own function list.
package com.zentaria.model.internal;

import com.zentaria.model.operations.OperationType;

public class MaterialModel extends ModelEntity {
  private final PropFeatureList functions;

  public MaterialModel(String tag, ModelEntityList<MaterialModel> container) {
    super(tag, container);
    functions = new PropFeatureList(container.getModel(), this, OperationType.FUNCTION, FunctionFeature::new);
  }

  public PropFeatureList func() {
    return functions;
  }
}

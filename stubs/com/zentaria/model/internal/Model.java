// Stand-in for the host program's model: its feature lists and event manager.
package com.zentaria.model.internal;

import com.zentaria.model.internal.events.ModelEventManager;
import com.zentaria.model.operations.OperationType;

public class Model {
  private final ModelEventManager eventManager = new ModelEventManager();
  private final PropFeatureList materials = new PropFeatureList(this, OperationType.MATERIAL, Material::new);

  public ModelEventManager getModelEventManager() {
    return eventManager;
  }

  public PropFeatureList material() {
    return materials;
  }
}

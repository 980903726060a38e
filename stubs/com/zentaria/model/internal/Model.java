// Stand-in for the host program's model: its lists, component, unit converter and event manager.
package com.zentaria.model.internal;

import com.zentaria.model.internal.events.ModelEventManager;
import com.zentaria.model.operations.OperationType;
import com.zentaria.util.interfaces.IUnitConverter;

public class Model {
  private final ModelEventManager eventManager = new ModelEventManager();
  private final IUnitConverter unitConverter = new IUnitConverter() {
  };
  private final ModelNode modelNode = new ModelNode(this);
  private final ModelEntityList<GeomSequence> geoms = new ModelEntityList<>(this, null, null, null);
  private final PropFeatureList materials = new PropFeatureList(this, null, OperationType.MATERIAL, Material::new);
  private final SelectionList selections = new SelectionList(this);
  private final ModelEntityList<View> views = new ModelEntityList<>(this, null, OperationType.VIEW, View::new);

  public ModelEventManager getModelEventManager() {
    return eventManager;
  }

  public IUnitConverter getUnitConverter() {
    return unitConverter;
  }

  public ModelNode modelNode() {
    return modelNode;
  }

  public ModelEntityList<GeomSequence> geom() {
    return geoms;
  }

  public PropFeatureList material() {
    return materials;
  }

  public SelectionList selection() {
    return selections;
  }

  public ModelEntityList<View> view() {
    return views;
  }
}

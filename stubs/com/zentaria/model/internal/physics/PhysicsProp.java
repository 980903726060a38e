// Stand-in for the host program's property group of a physics interface.
package com.zentaria.model.internal.physics;

import com.zentaria.model.applapi.IApplMode;
import com.zentaria.model.internal.ModelEntity;
import com.zentaria.model.internal.ModelEntityList;

public class PhysicsProp extends ModelEntity {
  public PhysicsProp(String tag, ModelEntityList<PhysicsProp> container) {
    super(tag, container);
  }

  public Physics getApplmode() {
    return (Physics) getContainer().getContainer();
  }

  public IApplMode getProp() {
    return getApplmode().getApp();
  }
}

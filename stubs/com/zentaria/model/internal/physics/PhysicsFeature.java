// Stand-in for the host program's feature of a physics interface, such as a discretization.
package com.zentaria.model.internal.physics;

import com.zentaria.model.applapi.IApplMode;
import com.zentaria.model.internal.ModelEntity;
import com.zentaria.model.internal.ModelEntityList;

public class PhysicsFeature extends ModelEntity {
  private final String applfeatureID;

  public PhysicsFeature(String tag, ModelEntityList<PhysicsFeature> container, String applfeatureID) {
    super(tag, container);
    this.applfeatureID = applfeatureID;
  }

  public String getApplfeatureID() {
    return applfeatureID;
  }

  public Physics getApplmode() {
    return (Physics) getContainer().getContainer();
  }

  public IApplMode getApplfeature() {
    return getApplmode().getApp();
  }
}

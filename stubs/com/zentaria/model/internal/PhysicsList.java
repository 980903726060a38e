// Stand-in for the host program's list of physics interfaces, with the model's variable data.
package com.zentaria.model.internal;

import com.zentaria.model.applapi.IVariableData;
import com.zentaria.model.internal.physics.Physics;

public class PhysicsList extends ModelEntityList<Physics> {
  private final IVariableData varData = new IVariableData();

  public PhysicsList(Model model) {
    super(model, null, null, null);
  }

  public IVariableData getVarData() {
    return varData;
  }
}

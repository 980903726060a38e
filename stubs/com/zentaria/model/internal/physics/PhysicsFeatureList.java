// Stand-in for the host program's list of features of a physics interface.
package com.zentaria.model.internal.physics;

import com.zentaria.model.internal.Model;
import com.zentaria.model.internal.ModelEntityList;

public class PhysicsFeatureList extends ModelEntityList<PhysicsFeature> {
  public PhysicsFeatureList(Model model, Physics physics) {
    super(model, physics, null, null);
  }
}

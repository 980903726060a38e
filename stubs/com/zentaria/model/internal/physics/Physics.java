// Stand-in for the host program's physics interface.
package com.zentaria.model.internal.physics;

import com.zentaria.model.internal.ModelEntity;
import com.zentaria.model.internal.ModelEntityList;

public class Physics extends ModelEntity {
  public Physics(String tag, ModelEntityList<Physics> container) {
    super(tag, container);
  }
}

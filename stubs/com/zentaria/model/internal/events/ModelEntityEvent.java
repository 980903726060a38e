// Stand-in for the host program's event about a model entity, carrying the tag its handler was registered with.
package com.zentaria.model.internal.events;

import com.zentaria.model.internal.ModelEntity;

public class ModelEntityEvent {
  private final ModelEntity object;
  private final String tag;

  public ModelEntityEvent(ModelEntity object, String tag) {
    this.object = object;
    this.tag = tag;
  }

  public ModelEntity getObject() {
    return object;
  }

  public String getTag() {
    return tag;
  }
}

// Stand-in for the host program's model event manager: it passes events to the registered features' operations.
package com.zentaria.model.internal.events;

import com.zentaria.model.internal.ModelEntity;
import com.zentaria.model.internal.PropFeature;

import java.util.ArrayList;
import java.util.List;

public class ModelEventManager {
  private record EntityHandler(ModelEntity entity, ENTITY_EVENT_TYPES type, int attribute, PropFeature handler, String tag) {
  }

  private final List<EntityHandler> entityHandlers = new ArrayList<>();

  public void addEntityEventHandler(ModelEntity entity, ENTITY_EVENT_TYPES type, int attribute, PropFeature handler,
      String tag, boolean once) {
    entityHandlers.add(new EntityHandler(entity, type, attribute, handler, tag));
  }

  public void fireEntityEvent(ModelEntity entity, ENTITY_EVENT_TYPES type, int attribute) {
    for (EntityHandler h : new ArrayList<>(entityHandlers))
      if (h.entity() == entity && h.type() == type && h.attribute() == attribute)
        h.handler().getOperation().handleEvent(new ModelEntityEvent(entity, h.tag()));
  }
}

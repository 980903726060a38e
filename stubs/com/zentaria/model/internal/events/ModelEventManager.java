// Stand-in for the host program's model event manager: it passes events to the registered features' operations.
package com.zentaria.model.internal.events;

import com.zentaria.model.internal.ModelEntity;
import com.zentaria.model.internal.PropFeature;

import java.util.ArrayList;
import java.util.List;

public class ModelEventManager {
  private record EntityHandler(ModelEntity entity, ENTITY_EVENT_TYPES type, int attribute, PropFeature handler, String tag) {
  }

  private record PropertyHandler(ModelEntity entity, String property, PropFeature handler, String tag) {
  }

  private final List<EntityHandler> entityHandlers = new ArrayList<>();
  private final List<PropertyHandler> propertyHandlers = new ArrayList<>();

  public void addEntityEventHandler(ModelEntity entity, ENTITY_EVENT_TYPES type, int attribute, PropFeature handler,
      String tag, boolean once) {
    entityHandlers.add(new EntityHandler(entity, type, attribute, handler, tag));
  }

  /** A handler for every property of the entity. */
  public void addPropertyEventHandler(ModelEntity entity, PROPERTY_EVENT_TYPES type, PropFeature handler, String tag,
      boolean once) {
    propertyHandlers.add(new PropertyHandler(entity, null, handler, tag));
  }

  /** A handler for one property of the entity. */
  public void addPropertyEventHandler(ModelEntity entity, PROPERTY_EVENT_TYPES type, String property,
      PropFeature handler, String tag, boolean once) {
    propertyHandlers.add(new PropertyHandler(entity, property, handler, tag));
  }

  public void fireEntityEvent(ModelEntity entity, ENTITY_EVENT_TYPES type, int attribute) {
    for (EntityHandler h : new ArrayList<>(entityHandlers))
      if (h.entity() == entity && h.type() == type && h.attribute() == attribute)
        h.handler().getOperation().handleEvent(new ModelEntityEvent(entity, h.tag()), h.handler());
  }

  public void firePropertyEvent(PropFeature source, String property, Object oldValue, Object newValue) {
    for (PropertyHandler h : new ArrayList<>(propertyHandlers))
      if (h.entity() == source && (h.property() == null || h.property().equals(property)))
        h.handler().getOperation().handleEvent(new PropertyEvent(source, property, h.tag(), oldValue, newValue),
            h.handler());
  }
}

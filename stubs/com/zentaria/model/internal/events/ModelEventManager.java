// Stand-in for the host program's model event manager: it passes events to the registered features' operations.
// An entity handler may be registered on an entity, or on a list for all its entities.
package com.zentaria.model.internal.events;

import com.zentaria.model.internal.ModelEntity;
import com.zentaria.model.internal.ModelEntityList;
import com.zentaria.model.internal.PropFeature;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ModelEventManager {
  /** The host's own reaction to changes of a list: an entity added, removed or renamed. */
  public interface ListWatcher {
    void changed(Object type, ModelEntity entity, Object oldValue);
  }

  private record EntityHandler(Object source, ENTITY_EVENT_TYPES type, int attribute, PropFeature handler, String tag) {
  }

  private record PropertyHandler(ModelEntity entity, String property, PropFeature handler, String tag) {
  }

  private record ListHandler(ModelEntityList<?> list, LIST_EVENT_TYPES type, PropFeature handler, String tag) {
  }

  private record Watch(ModelEntityList<?> list, ListWatcher watcher) {
  }

  private final List<EntityHandler> entityHandlers = new ArrayList<>();
  private final List<PropertyHandler> propertyHandlers = new ArrayList<>();
  private final List<ListHandler> listHandlers = new ArrayList<>();
  private final List<Watch> watches = new ArrayList<>();

  public void addEntityEventHandler(Object source, ENTITY_EVENT_TYPES type, int attribute, PropFeature handler,
      String tag, boolean once) {
    entityHandlers.add(new EntityHandler(source, type, attribute, handler, tag));
  }

  public void addEntityEventHandler(Object source, ENTITY_EVENT_TYPES type, PropFeature handler, String tag, boolean once) {
    addEntityEventHandler(source, type, -1, handler, tag, once);
  }

  public void removeEntityEventHandler(Object source, ENTITY_EVENT_TYPES type, int attribute, PropFeature handler,
      String tag, boolean once) {
    entityHandlers.remove(new EntityHandler(source, type, attribute, handler, tag));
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

  public void addListEventHandler(ModelEntityList<?> list, LIST_EVENT_TYPES type, PropFeature handler, String tag,
      boolean once) {
    listHandlers.add(new ListHandler(list, type, handler, tag));
  }

  public void removeListEventHandler(ModelEntityList<?> list, LIST_EVENT_TYPES type, PropFeature handler, String tag,
      boolean once) {
    listHandlers.remove(new ListHandler(list, type, handler, tag));
  }

  public void watch(ModelEntityList<?> list, ListWatcher watcher) {
    watches.add(new Watch(list, watcher));
  }

  public void fireEntityEvent(ModelEntity entity, ENTITY_EVENT_TYPES type, int attribute) {
    fireEntityEvent(entity, type, attribute, null, null);
  }

  public void fireEntityEvent(Object entity, ENTITY_EVENT_TYPES type, int attribute, Object oldValue, Object newValue) {
    Object list = entity instanceof ModelEntity ? ((ModelEntity) entity).getContainer() : null;
    if (type == ENTITY_EVENT_TYPES.RENAME)
      for (Watch w : new ArrayList<>(watches))
        if (w.list() == list)
          w.watcher().changed(type, (ModelEntity) entity, oldValue);
    for (EntityHandler h : new ArrayList<>(entityHandlers))
      if ((h.source() == entity || h.source() == list) && h.type() == type && (h.attribute() < 0 || h.attribute() == attribute))
        h.handler().getOperation().handleEvent(new ModelEntityEvent(entity, h.tag(), type, oldValue, newValue), h.handler());
  }

  public void fireListEvent(ModelEntityList<?> list, LIST_EVENT_TYPES type, ModelEntity entity) {
    for (Watch w : new ArrayList<>(watches))
      if (w.list() == list)
        w.watcher().changed(type, entity, null);
    for (ListHandler h : new ArrayList<>(listHandlers))
      if (h.list() == list && (h.type() == LIST_EVENT_TYPES.ANY || h.type() == type))
        h.handler().getOperation().handleEvent(new ModelEntityListEvent(h.tag(), type, entity), h.handler());
  }

  public void firePropertyEvent(PropFeature source, String property, Object oldValue, Object newValue) {
    for (PropertyHandler h : new ArrayList<>(propertyHandlers))
      if (h.entity() == source && (h.property() == null || h.property().equals(property)))
        h.handler().getOperation().handleEvent(new PropertyEvent(source, property, h.tag(), oldValue, newValue),
            h.handler());
  }
}

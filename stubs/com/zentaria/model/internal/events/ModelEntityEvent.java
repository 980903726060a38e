// Stand-in for the host program's event about a model entity, carrying the tag its handler was registered with.
package com.zentaria.model.internal.events;

public class ModelEntityEvent {
  private final Object object;
  private final String tag;
  private final ENTITY_EVENT_TYPES type;
  private final Object oldValue;
  private final Object newValue;

  public ModelEntityEvent(Object object, String tag, ENTITY_EVENT_TYPES type, Object oldValue, Object newValue) {
    this.object = object;
    this.tag = tag;
    this.type = type;
    this.oldValue = oldValue;
    this.newValue = newValue;
  }

  public Object getObject() {
    return object;
  }

  public String getTag() {
    return tag;
  }

  public ENTITY_EVENT_TYPES getEventType() {
    return type;
  }

  public Object getOldValue() {
    return oldValue;
  }

  public Object getNewValue() {
    return newValue;
  }
}

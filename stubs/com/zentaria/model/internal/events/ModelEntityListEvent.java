// Stand-in for the host program's event about a list of model entities: an entity added or removed.
package com.zentaria.model.internal.events;

public class ModelEntityListEvent {
  private final String tag;
  private final LIST_EVENT_TYPES type;
  private final Object object;

  public ModelEntityListEvent(String tag, LIST_EVENT_TYPES type, Object object) {
    this.tag = tag;
    this.type = type;
    this.object = object;
  }

  public String getTag() {
    return tag;
  }

  public LIST_EVENT_TYPES getEventType() {
    return type;
  }

  public Object getObject() {
    return object;
  }
}

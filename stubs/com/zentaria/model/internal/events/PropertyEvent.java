// Stand-in for the host program's event about a property of a feature, carrying the tag its handler was
// registered with and the property's old and new values.
package com.zentaria.model.internal.events;

import com.zentaria.model.internal.PropFeature;

public class PropertyEvent {
  private final PropFeature source;
  private final String propertyName;
  private final String tag;
  private final Object oldValue;
  private final Object newValue;

  public PropertyEvent(PropFeature source, String propertyName, String tag, Object oldValue, Object newValue) {
    this.source = source;
    this.propertyName = propertyName;
    this.tag = tag;
    this.oldValue = oldValue;
    this.newValue = newValue;
  }

  public String getPropName() {
    return propertyName;
  }

  public ModelEventManager getEventManager() {
    return source.getModel().getModelEventManager();
  }

  public String getTag() {
    return tag;
  }

  public Object getOldValue() {
    return oldValue;
  }

  public Object getNewValue() {
    return newValue;
  }
}

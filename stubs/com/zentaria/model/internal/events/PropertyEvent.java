// Stand-in for the host program's event about a property of a feature, carrying the tag its handler was registered with.
package com.zentaria.model.internal.events;

import com.zentaria.model.internal.PropFeature;

public class PropertyEvent {
  private final PropFeature source;
  private final String propertyName;
  private final String tag;

  public PropertyEvent(PropFeature source, String propertyName, String tag) {
    this.source = source;
    this.propertyName = propertyName;
    this.tag = tag;
  }

  public String getTag() {
    return tag;
  }
}

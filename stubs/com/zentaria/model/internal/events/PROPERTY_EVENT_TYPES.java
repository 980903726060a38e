// Stand-in for the host program's kinds of property event: any property, or one named property.
package com.zentaria.model.internal.events;

public enum PROPERTY_EVENT_TYPES {
  ANYPROPERTY, PROPERTY
}

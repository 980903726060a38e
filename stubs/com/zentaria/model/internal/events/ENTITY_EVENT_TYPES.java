// Stand-in for the host program's kinds of entity event.
package com.zentaria.model.internal.events;

public enum ENTITY_EVENT_TYPES {
  ATTRIBUTE, RENAME
}

// Stand-in for the host program's kinds of list event.
package com.zentaria.model.internal.events;

public enum LIST_EVENT_TYPES {
  ANY, ADD, REMOVE
}

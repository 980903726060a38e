// Stand-in for the host program's event about a property of a feature.
package com.zentaria.model.internal.events;

public class PropertyEvent {
}

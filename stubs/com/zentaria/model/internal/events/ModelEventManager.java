// Stand-in for the host program's model event manager.
package com.zentaria.model.internal.events;

public class ModelEventManager {
}

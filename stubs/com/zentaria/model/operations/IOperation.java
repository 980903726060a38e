// Stand-in for the host program's operation interface: what the host calls on an operation.
package com.zentaria.model.operations;

import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.events.ModelEntityEvent;
import com.zentaria.model.internal.events.ModelEntityListEvent;
import com.zentaria.model.internal.events.ModelEventManager;
import com.zentaria.model.internal.events.PropertyEvent;
import com.zentaria.nativeutil.properties.PropertySet;

public interface IOperation {
  String getID();

  void initialize(PropFeature feature);

  PropertySet getPropSet();

  /** The operation ids offered in the feature's own list of sub-features. */
  String[] getAllowedSubOperations();

  default void addEventHandlers(ModelEventManager manager, PropFeature feature) {
  }

  default void postCreateInit(PropFeature feature) {
  }

  default void handleEvent(ModelEntityEvent event) {
  }

  /** An entity event for a handler registered by the feature. */
  default void handleEvent(ModelEntityEvent event, PropFeature feature) {
    handleEvent(event);
  }

  default void handleEvent(ModelEntityListEvent event) {
  }

  /** A list event for a handler registered by the feature. */
  default void handleEvent(ModelEntityListEvent event, PropFeature feature) {
    handleEvent(event);
  }

  /** A property event for a handler registered by the feature. */
  default void handleEvent(PropertyEvent event, PropFeature feature) {
  }
}

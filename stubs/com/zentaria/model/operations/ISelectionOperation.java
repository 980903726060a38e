// Stand-in for the host program's selection operation interface: selections are handled as selection features.
package com.zentaria.model.operations;

import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.SelectionFeature;
import com.zentaria.model.internal.events.ModelEntityEvent;
import com.zentaria.model.internal.events.ModelEventManager;
import com.zentaria.model.internal.events.PropertyEvent;

public interface ISelectionOperation extends IOperation {
  void initialize(SelectionFeature selection);

  default void initialize(PropFeature feature) {
    initialize((SelectionFeature) feature);
  }

  void addEventHandlers(ModelEventManager manager, SelectionFeature selection);

  default void addEventHandlers(ModelEventManager manager, PropFeature feature) {
    addEventHandlers(manager, (SelectionFeature) feature);
  }

  void postCreateInit(SelectionFeature selection);

  default void postCreateInit(PropFeature feature) {
    postCreateInit((SelectionFeature) feature);
  }

  void handleEvent(ModelEntityEvent event, SelectionFeature selection);

  default void handleEvent(ModelEntityEvent event, PropFeature feature) {
    handleEvent(event, (SelectionFeature) feature);
  }

  void handleEvent(PropertyEvent event, SelectionFeature selection);

  default void handleEvent(PropertyEvent event, PropFeature feature) {
    handleEvent(event, (SelectionFeature) feature);
  }

  void evaluateSelection(SelectionFeature selection);

  void resetPropertiesAfterGeometryChange(SelectionFeature selection);

  void updateSelection(SelectionFeature selection);

  void setDirty(boolean dirty);
}

// Stand-in for the host program's selection of a save point.
package com.zentaria.model.internal;

public class SavePointSelection extends SelectionFeature {
  public SavePointSelection(String tag, ModelEntityList<?> container) {
    super(tag, container);
  }
}

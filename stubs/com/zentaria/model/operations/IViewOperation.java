// Stand-in for the host program's view operation interface: views are initialized with their view feature.
package com.zentaria.model.operations;

import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.ViewFeature;

public interface IViewOperation extends IOperation {
  void initialize(ViewFeature feature);

  default void initialize(PropFeature feature) {
    initialize((ViewFeature) feature);
  }
}

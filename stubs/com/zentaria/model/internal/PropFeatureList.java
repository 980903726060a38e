// Stand-in for the host program's list of features.
package com.zentaria.model.internal;

import com.zentaria.model.operations.OperationType;

import java.util.function.BiFunction;

public class PropFeatureList extends ModelEntityList<PropFeature> {
  public PropFeatureList(Model model, ModelEntity container, OperationType type,
      BiFunction<String, ModelEntityList<PropFeature>, PropFeature> kind) {
    super(model, container, type, kind);
  }
}

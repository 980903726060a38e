// Stand-in for the host program's list of result features.
package com.zentaria.model.internal;

import com.zentaria.model.operations.OperationType;

public class ResultFeatureList extends PropFeatureList {
  public ResultFeatureList(Model model, ModelEntity container) {
    super(model, container, OperationType.RESULT, ResultFeature::new);
  }
}

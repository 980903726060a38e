// Stand-in for the host program's list of evaluations.
package com.zentaria.model.internal;

import com.zentaria.model.operations.OperationType;

public class NumericalFeatureList extends PropFeatureList {
  public NumericalFeatureList(Model model) {
    super(model, null, OperationType.NUMERICAL, NumericalFeature::new);
  }
}

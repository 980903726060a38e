// Stand-in for the host program's list of study steps.
package com.zentaria.model.internal;

import com.zentaria.model.operations.OperationType;

public class StudyFeatureList extends PropFeatureList {
  public StudyFeatureList(Model model, ModelEntity container) {
    super(model, container, OperationType.ANALYSIS, StudyFeature::new);
  }
}

// Stand-in for the host program's list of datasets.
package com.zentaria.model.internal;

import com.zentaria.model.operations.OperationType;

public class DatasetFeatureList extends PropFeatureList {
  public DatasetFeatureList(Model model) {
    super(model, null, OperationType.DATASET, DatasetFeature::new);
  }
}

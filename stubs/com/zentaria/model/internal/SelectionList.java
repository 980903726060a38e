// Stand-in for the host program's list of selections.
package com.zentaria.model.internal;

import com.zentaria.model.operations.OperationType;

public class SelectionList extends ModelEntityList<SelectionFeature> {
  public SelectionList(Model model) {
    super(model, null, OperationType.SELECTION, SelectionFeature::new);
  }
}

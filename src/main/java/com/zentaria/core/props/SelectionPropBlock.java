package com.zentaria.core.props;

import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.operations.IPropBlock;
import com.zentaria.model.selections.ISelectionFilter;

public interface SelectionPropBlock extends IPropBlock
{
//This interface extends the IPropBlock interface
//with the method allowing to create a selection
//filter.

  ISelectionFilter createSelectionFilter (PropFeature feature);

  /**
   * SelectionBlock returns none of these.
   */
  String[] getExtraProps();

  boolean isAllGeom();
}

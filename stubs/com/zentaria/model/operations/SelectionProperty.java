// Stand-in for the host program's property that holds entities under a selection filter.
package com.zentaria.model.operations;

import com.zentaria.model.selections.ISelectionFilter;
import com.zentaria.nativeutil.properties.Property;

public class SelectionProperty extends Property {
  private final ISelectionFilter filter;

  public SelectionProperty(String name, String label, ISelectionFilter filter) {
    super(name, label, new String[0]);
    this.filter = filter;
  }
}

// Stand-in for the host program's selection filter that allows nothing until a subclass says otherwise.
package com.zentaria.model.selections;

public class SelectionFilterAdapter implements ISelectionFilter {
  public String[] getAllowedGeometries() {
    return new String[0];
  }

  public int[] getAllowedEDims() {
    return new int[0];
  }

  public SelectionType[] getAllowedTypes() {
    return new SelectionType[0];
  }

  public boolean singleSelection() {
    return false;
  }
}

// Stand-in for the host program's filter of what a feature's selection may hold.
package com.zentaria.model.selections;

public interface ISelectionFilter {
  /** The kinds of selection a filter allows. */
  enum SelectionType { GEOM, GEOMDIM }

  String[] getAllowedGeometries();

  int[] getAllowedEDims();

  SelectionType[] getAllowedTypes();

  boolean singleSelection();
}

// Stand-in for the host program's selection of geometric entities.
package com.zentaria.model.internal;

public interface Selection {
  /** The selected entities of the given dimension, numbered from 1. */
  int[] entities(int dim);

  /** The levels the selection has entities at. */
  int[] dimension();

  /** The geometry's tag. */
  String geom();

  /** Selects the level of a geometry, with no entities. */
  Selection geom(String geomTag, int dim);

  /** Selects the whole geometry. */
  void geom(String geomTag);

  void set(int[] entities);

  String model();

  void model(String component);

  boolean isGlobal();

  void global();

  boolean isGeom();

  boolean isInheriting();

  default void setModelRef(Model model) {
  }

  void inherit(boolean inherit);
}

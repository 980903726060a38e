// Stand-in for the host program's selection of geometric entities.
package com.zentaria.model.internal;

public interface Selection {
  /** The selected entities of the given dimension, numbered from 1. */
  int[] entities(int dim);
}

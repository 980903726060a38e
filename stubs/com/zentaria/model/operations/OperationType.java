// Stand-in for the host program's kinds of operation lists.
package com.zentaria.model.operations;

public enum OperationType {
  FUNCTION, MATERIAL, SELECTION, VIEW, PROBE, ANALYSIS,
  /** Kinds the host owns: their features get the host's plain operation. */
  DATASET, NUMERICAL, TABLE, RESULT, CPL, EXPORT, SOLVER;

  public boolean isHostOwned() {
    return compareTo(DATASET) >= 0;
  }
}

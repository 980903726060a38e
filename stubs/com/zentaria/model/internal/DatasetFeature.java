// Stand-in for the host program's dataset: a solution, or data derived from another dataset.
package com.zentaria.model.internal;

public class DatasetFeature extends PropFeature {
  private boolean showSelection;

  public DatasetFeature(String tag, ModelEntityList<?> container) {
    super(tag, container);
  }

  /** The analysis type of the solution the dataset shows: its solver sequence's, or NONE. */
  public SOL_ANALYSIS_TYPES getAnalysisType() {
    String sol = getString("solution");
    SolverSequence seq = sol == null ? null : getModel().sol().get(sol);
    return seq == null ? SOL_ANALYSIS_TYPES.NONE : seq.getAnalysisType();
  }

  public void setShowSelection(boolean show) {
    showSelection = show;
  }
}

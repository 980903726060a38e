// Stand-in for the host program's solver sequence: its kind and the analysis type of its solution.
package com.zentaria.model.internal;

public class SolverSequence extends PropFeature {
  private SOLSEQ_TYPES solType = SOLSEQ_TYPES.NORMAL;
  private SOL_ANALYSIS_TYPES analysisType = SOL_ANALYSIS_TYPES.NONE;
  private SolutionNative solution;

  public SolverSequence(String tag, ModelEntityList<?> container) {
    super(tag, container);
  }

  public SOLSEQ_TYPES getSolType() {
    return solType;
  }

  public void setSolType(SOLSEQ_TYPES solType) {
    this.solType = solType;
  }

  public SOL_ANALYSIS_TYPES getAnalysisType() {
    return solution != null ? solution.getAnalysisType() : analysisType;
  }

  /** The solution attached to the sequence's study. */
  public void attach(SolutionNative solution) {
    SolutionNative old = this.solution;
    this.solution = solution;
    getModel().getModelEventManager().fireEntityEvent(this, com.zentaria.model.internal.events.ENTITY_EVENT_TYPES.ATTRIBUTE, 18, old, solution);
  }

  public boolean isAttached() {
    return solution != null;
  }

  public SolutionNative getSolutionnative() {
    return solution;
  }

  public double[] getParamVals() {
    return solution == null ? new double[0] : solution.getTListReal();
  }

  public String[] getParamNames() {
    return solution == null ? new String[0] : solution.getPName();
  }

  public String getParamToString() {
    return String.join(", ", solution == null ? new String[0] : solution.getSolnumDescriptions());
  }

  public void setAnalysisType(SOL_ANALYSIS_TYPES analysisType) {
    this.analysisType = analysisType;
  }
}

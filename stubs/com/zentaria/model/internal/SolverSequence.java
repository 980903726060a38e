// Stand-in for the host program's solver sequence: its kind and the analysis type of its solution.
package com.zentaria.model.internal;

public class SolverSequence extends PropFeature {
  private SOLSEQ_TYPES solType = SOLSEQ_TYPES.NORMAL;
  private SOL_ANALYSIS_TYPES analysisType = SOL_ANALYSIS_TYPES.NONE;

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
    return analysisType;
  }

  public void setAnalysisType(SOL_ANALYSIS_TYPES analysisType) {
    this.analysisType = analysisType;
  }
}

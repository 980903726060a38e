// Stand-in for the host program's study steps that are not analyses.
package com.zentaria.model.analysis;

public enum StudyFeatureID implements AnalysisID {
  Parametric, Batch, ClusterComputing, MultigridLevel;

  public String id() {
    return name();
  }

  public String descr() {
    return name();
  }

  public boolean isSpecialCaseOf(String id) {
    return name().equals(id);
  }

  public AnalysisID getStudyStep() {
    return this;
  }
}

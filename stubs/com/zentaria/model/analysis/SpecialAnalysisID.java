// Stand-in for the host program's special analysis types, each a special case of a common one.
package com.zentaria.model.analysis;

public enum SpecialAnalysisID implements AnalysisID {
  ParticleTrajectories(ComAnalysisID.Transient), MeanEnergies(ComAnalysisID.Frequency),
  StationaryPlugflow(ComAnalysisID.Transient), TimeDiscrete(ComAnalysisID.Transient),
  Transientmodal(ComAnalysisID.Transient), Frequencymodal(ComAnalysisID.Frequency),
  Frequencylinearized(ComAnalysisID.Frequency), TimeDependentFixedGeometry(ComAnalysisID.Transient);

  private final ComAnalysisID base;

  SpecialAnalysisID(ComAnalysisID base) {
    this.base = base;
  }

  public String id() {
    return name();
  }

  public String descr() {
    return name();
  }

  public boolean isSpecialCaseOf(String id) {
    return name().equals(id) || base.isSpecialCaseOf(id);
  }

  public AnalysisID getStudyStep() {
    return this;
  }
}

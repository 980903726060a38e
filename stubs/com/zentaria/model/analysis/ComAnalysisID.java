// Stand-in for the host program's common analysis types.
package com.zentaria.model.analysis;

public enum ComAnalysisID implements AnalysisID {
  Stationary("Stationary"), Transient("Time_Dependent"), Frequency("Frequency_Domain"), Eigenfrequency("Eigenfrequency"),
  Eigenvalue("Eigenvalue");

  private final String descr;

  ComAnalysisID(String descr) {
    this.descr = descr;
  }

  public String id() {
    return name();
  }

  public String descr() {
    return descr;
  }

  public boolean isSpecialCaseOf(String id) {
    return name().equals(id);
  }

  public AnalysisID getStudyStep() {
    return this;
  }
}

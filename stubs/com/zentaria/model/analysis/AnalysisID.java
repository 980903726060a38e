// Stand-in for the host program's analysis type of a study step.
package com.zentaria.model.analysis;

public interface AnalysisID {
  String id();

  String descr();

  /** Whether the type is the one of the id, or a special case of it. */
  boolean isSpecialCaseOf(String id);

  /** The study step that computes this analysis type. */
  AnalysisID getStudyStep();
}

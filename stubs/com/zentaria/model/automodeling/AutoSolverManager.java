// Stand-in for the host program's updater of solver settings from suggestions: the stand-in has none.
package com.zentaria.model.automodeling;

import com.zentaria.model.internal.StudyFeature;

public class AutoSolverManager {
  public void updateStudyFeature(StudyFeature study, AutoSolverProvider provider, String[] properties) {
  }
}

// Stand-in for the host program's interface of what takes part in compiling the equations.
package com.zentaria.model.applapi;

import com.zentaria.model.internal.EVAL;
import com.zentaria.model.internal.ModelEntity;
import com.zentaria.model.internal.StudyFeature;
import com.zentaria.util.license.LicenseType;

public interface IMultiphysicsItem {
  /** Defines what the step needs in the equations; gives the licences the step needs. */
  LicenseType[][] multiphysics(StudyFeature study, ModelEntity owner, EVAL[] eq);
}

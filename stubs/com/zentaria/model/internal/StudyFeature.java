// Stand-in for the host program's study step.
package com.zentaria.model.internal;

import com.zentaria.model.analysis.IAnalysisOperation;
import com.zentaria.model.applapi.IMultiphysicsItem;
import com.zentaria.model.automodeling.AutoSolverProvider;
import com.zentaria.util.exceptions.FlException;
import com.zentaria.util.license.LicenseCheck;
import com.zentaria.util.license.LicenseType;

import java.util.Arrays;

public class StudyFeature extends PropFeature {
  public StudyFeature(String tag, ModelEntityList<?> container) {
    super(tag, container);
  }

  @Override
  protected PropFeature newSubFeature(String tag, ModelEntityList<PropFeature> list) {
    return new StudyFeature(tag, list);
  }

  public boolean contributesPhysics() {
    return ((IAnalysisOperation) getOperation()).contributesPhysics();
  }

  /** Whether the step uses the physics interface: its row of the activate table, on unless it says off. */
  public boolean activate(String physicsTag) {
    Object v = hasProperty("activate") ? getValue("activate") : null;
    if (v instanceof String[]) {
      String[] pairs = (String[]) v;
      for (int i = 0; i + 1 < pairs.length; i += 2)
        if (pairs[i].equals(physicsTag))
          return !"off".equals(pairs[i + 1]);
    }
    return true;
  }

  /** The stand-in has no solver suggestions. */
  public AutoSolverProvider getSolverSuggestions() {
    return null;
  }

  /** The host's compile of the step's equations, refused where none of a row of the licences it needs is held. */
  public void compileEquations() {
    for (LicenseType[] alternatives : ((IMultiphysicsItem) getOperation()).multiphysics(this, null, new EVAL[0]))
      if (!LicenseCheck.hasLicense(alternatives))
        throw new FlException("The compile needs a licence of " + Arrays.toString(alternatives));
  }
}

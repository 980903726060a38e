// Stand-in for the host program's study: its steps and the solver sequences that belong to it.
package com.zentaria.model.internal;

import java.util.ArrayList;
import java.util.List;

public class Study extends ModelEntity {
  private final StudyFeatureList steps;

  public Study(String tag, ModelEntityList<Study> container) {
    super(tag, container);
    steps = new StudyFeatureList(container.getModel(), this);
  }

  public StudyFeatureList feature() {
    return steps;
  }

  public StudyFeature feature(String tag) {
    return (StudyFeature) steps.get(tag);
  }

  /** The model's solver sequences whose study property names this study. */
  public List<SolverSequence> getSolvers() {
    List<SolverSequence> solvers = new ArrayList<>();
    for (SolverSequence s : getModel().sol())
      if (tag().equals(s.getString("study")))
        solvers.add(s);
    return solvers;
  }

  /**
   * The host's solve: a solution attached to the study's solver sequences, at the times of its first time-dependent
   * step, else a stationary one.
   */
  public void solve() {
    SolutionNative solution = new SolutionNative(SOL_ANALYSIS_TYPES.STATIONARY, new double[] { 0 }, new String[0]);
    for (PropFeature step : steps)
      if (step.isActive() && step.getOperationID().equals("Transient")) {
        solution = new SolutionNative(SOL_ANALYSIS_TYPES.TIME, step.getDoubleArray("tlist"), new String[] { "t" });
        break;
      }
    for (SolverSequence s : getSolvers())
      s.attach(solution);
  }
}

// Stand-in for the host program's description of a solution's parameter values.
package com.zentaria.model.internal;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

public class SolutionInfo {
  private final String[] pNamesOuter;
  private final EList<double[]> pLists = new BasicEList<>();
  private final boolean outerFilled;

  /** The names of the parameters and, in the same order, their values. */
  public SolutionInfo(String[] pNamesOuter, double[][] values, boolean outerFilled) {
    this.pNamesOuter = pNamesOuter;
    for (double[] v : values)
      pLists.add(v);
    this.outerFilled = outerFilled;
  }

  public String[] getPNamesOuter() {
    return pNamesOuter;
  }

  public EList<double[]> getPLists() {
    return pLists;
  }

  public boolean isOuterFilled() {
    return outerFilled;
  }
}

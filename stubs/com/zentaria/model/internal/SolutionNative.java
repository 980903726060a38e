// Stand-in for the host program's computed solution: its analysis type and what its solution numbers stand for.
package com.zentaria.model.internal;

public class SolutionNative {
  private final SOL_ANALYSIS_TYPES analysisType;
  private final double[] values;
  private final String[] pNames;

  /** The analysis type, the time or parameter value of each solution number, the parameter names. */
  public SolutionNative(SOL_ANALYSIS_TYPES analysisType, double[] values, String[] pNames) {
    this.analysisType = analysisType;
    this.values = values;
    this.pNames = pNames;
  }

  public SOL_ANALYSIS_TYPES getAnalysisType() {
    return analysisType;
  }

  public double[] getTListReal() {
    return values.clone();
  }

  public String[] getPName() {
    return pNames;
  }

  /** What each solution number stands for, such as t=0.5. */
  public String[] getSolnumDescriptions() {
    String name = analysisType == SOL_ANALYSIS_TYPES.TIME ? "t" : pNames.length > 0 ? pNames[0] : "";
    String[] d = new String[values.length];
    for (int i = 0; i < values.length; i++)
      d[i] = name + "=" + values[i];
    return d;
  }

  public String getEigenFreqDescr() {
    return "Eigenfrequency";
  }

  public String getTDescr() {
    return "Time";
  }
}

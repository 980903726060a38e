// Stand-in for the host program's description of how to plot a function.
package com.zentaria.model.functions;

import java.util.Arrays;

public class FunctionPlotData {
  private final String name;
  private final String[] args;
  private final double[] lower;
  private final double[] upper;
  private boolean displayArguments;
  private boolean dependent;
  private boolean extrapolated;
  private String xLabel;
  private String titleSuffix;
  private String funUnit;
  private String[] argUnits;
  private double[] markerPos;
  private int resolution;

  public FunctionPlotData(String name, String[] args, double[] lower, double[] upper) {
    this.name = name;
    this.args = args;
    this.lower = lower;
    this.upper = upper;
  }

  public String[] getArgs() {
    return args;
  }

  public void setDisplayArguments(boolean displayArguments) {
    this.displayArguments = displayArguments;
  }

  public void setDependent(boolean dependent) {
    this.dependent = dependent;
  }

  public void setExtrapolated(boolean extrapolated) {
    this.extrapolated = extrapolated;
  }

  public void setXLabel(String xLabel) {
    this.xLabel = xLabel;
  }

  public void setTitleSuffix(String titleSuffix) {
    this.titleSuffix = titleSuffix;
  }

  public void setFunUnit(String funUnit) {
    this.funUnit = funUnit;
  }

  public void setArgUnits(String[] argUnits) {
    this.argUnits = argUnits;
  }

  public void setMarkerPos(double[] markerPos) {
    this.markerPos = markerPos;
  }

  public void setResolution(int resolution) {
    this.resolution = resolution;
  }

  @Override
  public String toString() {
    return name + Arrays.toString(args) + " from " + Arrays.toString(lower) + " to " + Arrays.toString(upper)
        + (argUnits == null ? "" : ", argument units " + Arrays.toString(argUnits))
        + (funUnit == null ? "" : ", unit " + funUnit) + (xLabel == null ? "" : ", x label " + xLabel)
        + (titleSuffix == null ? "" : ", title suffix" + titleSuffix)
        + (markerPos == null ? "" : ", markers " + Arrays.toString(markerPos))
        + (displayArguments ? ", arguments shown" : "") + (dependent ? ", dependent" : "")
        + (extrapolated ? ", extrapolated" : "") + (resolution > 0 ? ", resolution " + resolution : "");
  }
}

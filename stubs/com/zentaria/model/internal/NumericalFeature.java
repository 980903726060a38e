// Stand-in for the host program's evaluation: its values are those it was given by the solver run.
package com.zentaria.model.internal;

public class NumericalFeature extends PropFeature {
  private double[][] real = new double[0][0];
  private double[][] imag;

  public NumericalFeature(String tag, ModelEntityList<?> container) {
    super(tag, container);
  }

  public double[][] getReal() {
    return real;
  }

  public double[][] getImag() {
    return imag;
  }

  public boolean isComplex() {
    return imag != null;
  }

  public String getDisplayString() {
    return getString("expr");
  }
}

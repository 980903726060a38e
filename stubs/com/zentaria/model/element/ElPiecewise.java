// Stand-in for the host program's piecewise function element: intervals with polynomial or expression pieces.
package com.zentaria.model.element;

import com.zentaria.model.util.ElementWriter;

public class ElPiecewise extends Element {
  public enum Type { POLY, EXPR }

  public enum ExtMethod { CONST, NONE, INTERIOR, VALUE, PERIODIC }

  private final String name;
  private final String scope;
  private final Type type;
  private final String arg;
  private final double[] x;
  private final String[] exprs;
  private final double[][] coeffs;
  private final ExtMethod extrapolation;
  private final double extrapolationValue;
  private final int smoothOrder;
  private final double smoothZone;
  private final boolean complex;
  private final boolean linear;

  public ElPiecewise(String name, String scope, Type type, String arg, double[] x, String[] exprs, double[][] coeffs,
      ExtMethod extrapolation, double extrapolationValue, int smoothOrder, double smoothZone, boolean complex,
      boolean linear) {
    this.name = name;
    this.scope = scope;
    this.type = type;
    this.arg = arg;
    this.x = x;
    this.exprs = exprs;
    this.coeffs = coeffs;
    this.extrapolation = extrapolation;
    this.extrapolationValue = extrapolationValue;
    this.smoothOrder = smoothOrder;
    this.smoothZone = smoothZone;
    this.complex = complex;
    this.linear = linear;
  }

  @Override
  public void toElemSyntax(ElementWriter w) {
    w.field("elem", "piecewise").field("name", ElInline.getScopedName(name, scope)).field("type", type)
        .field("arg", arg).field("x", x);
    if (exprs != null)
      w.field("expr", exprs);
    if (coeffs != null)
      w.field("coeffs", coeffs);
    w.field("extmethod", extrapolation).field("extvalue", extrapolationValue).field("smoothorder", smoothOrder)
        .field("smoothzone", smoothZone).field("complex", complex).field("linear", linear);
  }
}

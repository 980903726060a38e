// Stand-in for the host program's inline function element: an expression of its arguments.
package com.zentaria.model.element;

import com.zentaria.model.util.ElementWriter;

public class ElInline extends Element {
  private final String name;
  private final String scope;
  private final String expr;
  private final String[] args;
  private final String[] derivatives;
  private final boolean complex;
  private final boolean linear;

  public ElInline(String name, String scope, String expr, String[] args, String[] derivatives, boolean complex,
      boolean linear) {
    this.name = name;
    this.scope = scope;
    this.expr = expr;
    this.args = args;
    this.derivatives = derivatives;
    this.complex = complex;
    this.linear = linear;
  }

  public static String getScopedName(String name, String scope) {
    return scope + name;
  }

  @Override
  public void toElemSyntax(ElementWriter w) {
    w.field("elem", "inline").field("name", getScopedName(name, scope)).field("expr", expr).field("args", args)
        .field("dexpr", derivatives).field("complex", complex).field("linear", linear);
  }
}

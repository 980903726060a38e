// Stand-in for the host program's information about an expression property: its scope, level and default.
// The host's default is a variable of the physics; the stand-in's models have no physics variables, so the
// default expression and description are empty.
package com.zentaria.model.operations;

import com.zentaria.model.internal.PropFeature;
import com.zentaria.nativeutil.properties.PropAnnotationInfo;

public class ExpressionInfo implements PropAnnotationInfo {
  /** A default expression and its description. */
  public static class Data {
    private final String expr;
    private final String descr;

    public Data(String expr, String descr) {
      this.expr = expr;
      this.descr = descr;
    }

    public String getExpr() {
      return expr;
    }

    public String getDescr() {
      return descr;
    }
  }

  protected PropFeature feature;
  private String descriptionProp;

  public void setDescriptionProp(String descriptionProp) {
    this.descriptionProp = descriptionProp;
  }

  public void setFeature(PropFeature feature) {
    this.feature = feature;
  }

  public String getScope() {
    return feature.scopeDot();
  }

  public int resolveEdim() {
    return 0;
  }

  public Data getDefaultExprAndDescr() {
    return new Data("", "");
  }
}

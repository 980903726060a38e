// Stand-in for the host program's check of a table of expressions.
package com.zentaria.nativeutil.properties;

public class ExpressionMatrixCheck extends PropCheck {
  public static ExpressionMatrixCheck create() {
    return new ExpressionMatrixCheck();
  }
}

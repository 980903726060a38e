// Stand-in for the host program's evaluator of expressions to reals.
package com.zentaria.util.classes;

public interface ExpressionEvaluator {
  double evaluate(String expr);
}

// Stand-in for the host program's table of variable values: expressions are evaluated with them.
package com.zentaria.util.classes;

import com.zentaria.nativeutil.ExpressionUtil;
import com.zentaria.util.exceptions.FlException;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class VariableValues implements Iterable<String>, ExpressionEvaluator {
  private final Map<String, Double> values = new LinkedHashMap<>();

  /** Pairs of name and value. */
  public VariableValues(String[] pairs) {
    for (int i = 0; i + 1 < pairs.length; i += 2)
      values.put(pairs[i], Double.parseDouble(pairs[i + 1]));
  }

  public double evaluate(String expr) {
    if (expr == null || expr.trim().isEmpty())
      throw new FlException("Empty_expression");
    return ExpressionUtil.value(expr, values);
  }

  public boolean isDefined(String name) {
    return values.containsKey(name);
  }

  public String getExpression(String name) {
    return String.valueOf(values.get(name));
  }

  public Iterator<String> iterator() {
    return values.keySet().iterator();
  }
}

// Stand-in for the host program's expression helpers: exp4j does the arithmetic, units in brackets are
// multiplied out to SI.
package com.zentaria.nativeutil;

import com.zentaria.model.applapi.UnitConverter;
import com.zentaria.model.internal.physics.PhysicalConstant;
import com.zentaria.model.internal.physics.PhysicalQuantityManager;
import com.zentaria.util.exceptions.FlException;
import com.zentaria.util.interfaces.IUnitConverter;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.objecthunter.exp4j.ExpressionBuilder;

public final class ExpressionUtil {
  private static final Pattern UNIT = Pattern.compile("\\[([^\\]]*)\\]");

  private ExpressionUtil() {
  }

  /** The expression with each unit in brackets replaced by its factor to SI. */
  public static String applyUnits(String expr, IUnitConverter converter, boolean[] flags) {
    Matcher m = UNIT.matcher(expr);
    StringBuilder out = new StringBuilder();
    while (m.find())
      m.appendReplacement(out, "*(" + UnitConverter.factor(m.group(1)) + ")");
    m.appendTail(out);
    return out.toString();
  }

  /** The value of an expression with units, given the values of its variables. */
  public static double value(String expr, Map<String, Double> variables) {
    try {
      return new ExpressionBuilder(applyUnits(expr, null, null)).variables(variables.keySet()).build()
          .setVariables(variables).evaluate();
    } catch (IllegalArgumentException | ArithmeticException e) {
      FlException fle = new FlException("Cannot_evaluate_expression");
      fle.addParameterPair("Expression", expr);
      throw fle;
    }
  }

  /** The value of a constant expression with units, as text; the physical constants may be used. */
  public static String evaluate(String expr, IUnitConverter converter, boolean[] flags) {
    Map<String, Double> constants = new HashMap<>();
    for (PhysicalConstant pc : PhysicalQuantityManager.getPhysConstants())
      constants.put(pc.getVarName(), value(pc.getValue(), Map.of()));
    return String.valueOf(value(expr, constants));
  }

  /** Replaces each variable, as a whole word that is not called as a function, by its value. */
  public static String substitute(String expr, String[] vars, String[] vals) {
    for (int i = 0; i < vars.length; i++)
      expr = expr.replaceAll("(?<![\\w.])" + Pattern.quote(vars[i]) + "(?![\\w.(])", Matcher.quoteReplacement("(" + vals[i] + ")"));
    return expr;
  }

  public static String normalize(String expr) {
    return expr.replaceAll("\\s+", "");
  }
}

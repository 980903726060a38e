// Stand-in for the host program's expression scanning helpers.
package com.zentaria.nativeutil.parser;

import com.zentaria.nativeutil.ExpressionUtil;
import com.zentaria.util.exceptions.FlException;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.objecthunter.exp4j.function.Functions;

public final class ParseUtil {
  private static final Pattern IDENT = Pattern.compile("(?<![\\w.])([A-Za-z_][\\w.]*)(\\s*\\()?");
  /** Constants of the expression language, not variables. */
  private static final Set<String> CONSTANTS = Set.of("pi", "e", "i", "j", "eps", "inf", "NaN");
  /** Functions of the expression language that the operations write into elements, besides the arithmetic's. */
  private static final Set<String> BUILTIN = Set.of("flc2hs", "random", "mod", "d");

  private ParseUtil() {
  }

  /** {variables, model functions} that the expression uses; units in brackets and built-in functions are left out. */
  public static String[][] getSymbols(String expr) {
    Set<String> vars = new LinkedHashSet<>();
    Set<String> funcs = new LinkedHashSet<>();
    Matcher m = IDENT.matcher(expr.replaceAll("\\[[^\\]]*\\]", ""));
    while (m.find())
      if (m.group(2) == null && !CONSTANTS.contains(m.group(1)))
        vars.add(m.group(1));
      else if (m.group(2) != null && Functions.getBuiltinFunction(m.group(1)) == null && !BUILTIN.contains(m.group(1)))
        funcs.add(m.group(1));
    return new String[][] { vars.toArray(new String[0]), funcs.toArray(new String[0]) };
  }

  public static boolean isNumeric(String expr) {
    try {
      Double.parseDouble(expr.trim());
      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }

  public static int parseInt(String value) {
    try {
      return Integer.parseInt(value.trim());
    } catch (NumberFormatException e) {
      throw new FlException("Expected_an_integer " + value);
    }
  }

  public static double toDouble(String value) {
    try {
      return Double.parseDouble(value.trim());
    } catch (NumberFormatException e) {
      throw new FlException("Expected_a_number " + value);
    }
  }

  /** Replaces the variables, then the functions, by the given expressions. */
  public static String substitute(String expr, String[] funcs, String[] funcExprs, String[] vars, String[] varExprs) {
    for (int i = 0; i < funcs.length; i++)
      expr = expr.replaceAll("(?<![\\w.])" + Pattern.quote(funcs[i]) + "(?=\\s*\\()", Matcher.quoteReplacement(funcExprs[i]));
    return ExpressionUtil.substitute(expr, vars, varExprs);
  }
}

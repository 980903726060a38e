// Stand-in for the host program's expression parser: checks the syntax and splits the top-level terms.
package com.zentaria.util.classes.exprparser;

import com.zentaria.util.exceptions.FlException;

import java.util.ArrayList;
import java.util.List;

public final class ExprParser {
  private ExprParser() {
  }

  public static ExprNode parse(String expr, boolean flag) {
    return parse(expr, flag, false);
  }

  public static ExprNode parse(String expr, boolean flag, boolean units) {
    String s = expr.trim();
    if (s.isEmpty() || s.matches(".*[-+*/^,(]\\s*") || s.matches("\\s*[*/^,)].*"))
      throw new FlException("Syntax_error_in_expression " + expr);
    List<String> terms = new ArrayList<>();
    int depth = 0;
    int start = 0;
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '(' || c == '[')
        depth++;
      else if (c == ')' || c == ']')
        depth--;
      if (depth < 0)
        throw new FlException("Syntax_error_in_expression " + expr);
      boolean binary = i > 0 && "+-*/^".indexOf(c) >= 0 && !"eE".contains(String.valueOf(s.charAt(i - 1)));
      if (depth == 0 && binary) {
        terms.add(s.substring(start, i));
        start = i + 1;
      }
    }
    if (depth != 0)
      throw new FlException("Syntax_error_in_expression " + expr);
    terms.add(s.substring(start));
    return new ExprNode(s, terms);
  }
}

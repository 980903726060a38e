// Stand-in for the host program's parsed expression: its top-level terms and the identifiers it uses.
package com.zentaria.util.classes.exprparser;

import com.zentaria.nativeutil.parser.ParseUtil;

import java.util.List;
import java.util.Set;

public class ExprNode {
  private final String text;
  private final List<String> terms;

  ExprNode(String text, List<String> terms) {
    this.text = text;
    this.terms = terms;
  }

  /** The i-th operand of the top-level operator; an expression of one term is its own term 0. */
  public ExprNode getTerm(int i) {
    return terms.size() <= 1 ? this : ExprParser.parse(terms.get(i), false);
  }

  public boolean isIdentifier() {
    return text.trim().matches("[A-Za-z_][\\w.]*");
  }

  /** Adds the variables the expression uses (not the functions it calls). */
  public void collectIdentifiers(Set<String> names, Object filter) {
    names.addAll(List.of(ParseUtil.getSymbols(text)[0]));
  }
}

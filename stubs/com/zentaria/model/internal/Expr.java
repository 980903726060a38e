// Stand-in for the host program's variables node: names and expressions.
package com.zentaria.model.internal;

import java.util.LinkedHashMap;
import java.util.Map;

public class Expr {
  private final Map<String, String> vars = new LinkedHashMap<>();

  public Expr set(String name, String expr) {
    vars.put(name, expr);
    return this;
  }

  /** The names with the model's scope. */
  public String[] getFullVarnames() {
    return vars.keySet().stream().map(n -> "root." + n).toArray(String[]::new);
  }
}

// Stand-in for the host program's global parameters: name and expression. A parameter set or removed fires the
// list's attribute event 19.
package com.zentaria.model.internal;

import com.zentaria.model.internal.events.ENTITY_EVENT_TYPES;

import java.util.LinkedHashMap;
import java.util.Map;

public class ModelParam {
  private final Map<String, String> params = new LinkedHashMap<>();
  private final Model model;

  public ModelParam(Model model) {
    this.model = model;
  }

  public ModelParam set(String name, String expr) {
    params.put(name, expr);
    model.getModelEventManager().fireEntityEvent(this, ENTITY_EVENT_TYPES.ATTRIBUTE, 19, null, name);
    return this;
  }

  public void remove(String name) {
    params.remove(name);
    model.getModelEventManager().fireEntityEvent(this, ENTITY_EVENT_TYPES.ATTRIBUTE, 19, name, null);
  }

  /** Global parameters have no scope: their full names are their names. */
  public String[] getFullVarnames() {
    return varnames();
  }

  public String[] varnames() {
    return params.keySet().toArray(new String[0]);
  }

  /** The expression with the parameters it uses expanded, recursively. */
  public String getExpanded(String name) {
    String expr = params.get(name);
    for (int depth = 0; depth < params.size(); depth++)
      for (Map.Entry<String, String> p : params.entrySet())
        expr = expr.replaceAll("\\b" + p.getKey() + "\\b(?!\\s*\\()", "(" + p.getValue() + ")");
    return expr;
  }
}

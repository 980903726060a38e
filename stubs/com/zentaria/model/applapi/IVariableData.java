// Stand-in for the host program's variable data of a model: the names of the functions it defines.
package com.zentaria.model.applapi;

import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.operations.IFunctionOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IVariableData {
  private final Set<String> functions = new LinkedHashSet<>();
  private final Map<PropFeature, List<String>> featureFunctions = new HashMap<>();
  private final java.util.Map<String, String> variables = new java.util.LinkedHashMap<>();

  /** A variable of one value, defined by an expression on a selection. */
  public void addScalarVariable(String name, String expr, com.zentaria.model.internal.Selection selection, VariableInfo info) {
    variables.put(name, expr);
  }

  /** The variables defined, name and expression. */
  public java.util.Map<String, String> getVariables() {
    return variables;
  }

  /** The variable of the name, or null. */
  public IVariableContainer getVariable(String name) {
    if (!variables.containsKey(name))
      return null;
    return new IVariableContainer() {
      public int[] getSize() {
        return new int[] { 1, 1 };
      }

      public String getDescription() {
        return name;
      }

      public String getDescription(String n) {
        return name;
      }
    };
  }

  public void addFunctions(String name, String[] args) {
    functions.add(name);
  }

  public void removeFunction(String name) {
    functions.remove(name);
  }

  public Set<String> getFunctions() {
    return functions;
  }

  /** A function feature's names, scoped (a name in root. is the model's), replace the ones it had. */
  public void updateVariables(PropFeature feature, boolean[] flags) {
    if (!(feature.getOperation() instanceof IFunctionOperation))
      return;
    functions.removeAll(featureFunctions.getOrDefault(feature, List.of()));
    List<String> names = new ArrayList<>();
    for (String name : ((IFunctionOperation<?>) feature.getOperation()).getFunctionNames(feature))
      if (name != null && !name.isEmpty())
        names.add(name.startsWith("root.") ? name : feature.scopeDot() + name);
    functions.addAll(names);
    featureFunctions.put(feature, names);
  }

  /** The expression with the names the model defines in the scope given in full: its functions. */
  public String replaceWithCompleteNames(String expr, String scope) {
    return setXmeshScopeToFunctions(expr, scope);
  }

  public String replaceWithShortNames(String expr, String scope) {
    return scope.isEmpty() ? expr : expr.replace(scope, "");
  }

  public String checkRemoveRoot(String expr) {
    return expr.replace("root.", "");
  }

  /** Calls of the functions defined in the scope get the scope in front of their names. */
  public String setXmeshScopeToFunctions(String expr, String scope) {
    for (String f : functions)
      if (f.startsWith(scope))
        expr = expr.replaceAll("(?<![\\w.])" + f.substring(scope.length()) + "(?=\\s*\\()", f);
    return expr;
  }
}

// Stand-in for the host program's unit converter: the plainest table of the units the files name, in SI.
package com.zentaria.model.applapi;

import com.zentaria.model.internal.Model;
import com.zentaria.nativeutil.parser.ParseUtil;
import com.zentaria.util.exceptions.FlException;
import com.zentaria.util.interfaces.IUnitConverter;

import java.util.HashMap;
import java.util.Map;

import net.objecthunter.exp4j.ExpressionBuilder;

public class UnitConverter implements IUnitConverter {
  /** factor to SI, then the powers of m, kg, s, A, K, mol, cd */
  private static final Map<String, double[]> UNITS = Map.ofEntries(
      Map.entry("1", new double[] { 1 }), Map.entry("m", new double[] { 1, 1 }),
      Map.entry("cm", new double[] { 0.01, 1 }), Map.entry("mm", new double[] { 1e-3, 1 }),
      Map.entry("km", new double[] { 1e3, 1 }), Map.entry("ft", new double[] { 0.3048, 1 }),
      Map.entry("kg", new double[] { 1, 0, 1 }), Map.entry("g", new double[] { 1e-3, 0, 1 }),
      Map.entry("s", new double[] { 1, 0, 0, 1 }), Map.entry("ms", new double[] { 1e-3, 0, 0, 1 }),
      Map.entry("min", new double[] { 60, 0, 0, 1 }), Map.entry("h", new double[] { 3600, 0, 0, 1 }),
      Map.entry("Hz", new double[] { 1, 0, 0, -1 }), Map.entry("A", new double[] { 1, 0, 0, 0, 1 }),
      Map.entry("K", new double[] { 1, 0, 0, 0, 0, 1 }), Map.entry("mol", new double[] { 1, 0, 0, 0, 0, 0, 1 }),
      Map.entry("N", new double[] { 1, 1, 1, -2 }), Map.entry("Pa", new double[] { 1, -1, 1, -2 }),
      Map.entry("J", new double[] { 1, 2, 1, -2 }), Map.entry("W", new double[] { 1, 2, 1, -3 }),
      Map.entry("V", new double[] { 1, 2, 1, -3, -1 }), Map.entry("rad", new double[] { 1 }),
      Map.entry("deg", new double[] { Math.PI / 180 }), Map.entry("px", new double[] { 1 }));

  public UnitConverter(Model model, String component) {
  }

  private static double[] unit(String name) {
    double[] u = UNITS.get(name);
    if (u == null)
      throw new FlException("Unknown unit " + name);
    return u;
  }

  /** The factor of the unit to SI, for a unit name or a unit expression such as m/s^2. */
  public static double factor(String unitExpr) {
    Map<String, Double> vars = new HashMap<>();
    UNITS.forEach((name, u) -> {
      if (!name.equals("1"))
        vars.put(name, u[0]);
    });
    try {
      return new ExpressionBuilder(unitExpr).variables(vars.keySet()).build().setVariables(vars).evaluate();
    } catch (IllegalArgumentException e) {
      throw new FlException("Unknown unit " + unitExpr);
    }
  }

  /** The powers of the SI base units in a unit expression such as m/s^2. */
  private static int[] dims(String unitExpr) {
    int[] dims = new int[7];
    for (int d = 0; d < 7; d++) {
      Map<String, Double> vars = new HashMap<>();
      final int dim = d;
      UNITS.forEach((name, u) -> {
        if (!name.equals("1"))
          vars.put(name, Math.exp(u.length > dim + 1 ? u[dim + 1] : 0));
      });
      dims[d] = (int) Math.round(Math.log(new ExpressionBuilder(unitExpr).variables(vars.keySet()).build()
          .setVariables(vars).evaluate()));
    }
    return dims;
  }

  public CompatibleUnits getCompatibleUnits(String expr) {
    CompatibleUnits c = new CompatibleUnits();
    if (ParseUtil.isNumeric(expr))
      return c;
    String[] vars = ParseUtil.getSymbols(expr)[0];
    if (vars.length > 0)
      throw new FlException("Undefined_variable " + vars[0]);
    int[] d = new int[7];
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\[([^\\]]*)\\]").matcher(expr);
    while (m.find()) {
      int[] u = dims(m.group(1));
      for (int i = 0; i < 7; i++)
        d[i] += u[i];
    }
    c.dimensions = d;
    c.units = UNITS.keySet().stream().filter(u -> java.util.Arrays.equals(dims(u.equals("1") ? "1" : u), d)).sorted()
        .toArray(String[]::new);
    c.defaultUnit = java.util.Arrays.stream(c.units).filter(u -> unit(u)[0] == 1).findFirst().orElse(null);
    return c;
  }

  /** The unit of the table with the dimensions and factor 1, or "" for none. */
  public static String siUnit(int[] dimension) {
    for (Map.Entry<String, double[]> u : UNITS.entrySet())
      if (u.getValue()[0] == 1 && !u.getKey().equals("1") && java.util.Arrays.equals(dims(u.getKey()), dimension))
        return u.getKey();
    return "";
  }

  public void removeHashedVariable(String name) {
  }

  public double[] convertUnit(String unit) {
    return new double[] { 0, factor(unit) };
  }

  public int[] getBaseDimPowers(String unit) {
    double[] u = unit(unit);
    int[] dims = new int[7];
    for (int i = 1; i < u.length; i++)
      dims[i - 1] = (int) u[i];
    return dims;
  }
}

/*
 * Tests the analytic and built-in function types: which types a component or a material offers,
 * the expression each type writes into its element syntax, the plot range it reports, the errors
 * raised for bad settings, and the names and dependencies the model collects. The static helpers
 * fn, op and elem are shared with FunctionDataTest. fn creates and configures a function, op gives
 * its function operation, and elem joins its element syntax.
 */
package com.zentaria.core.function;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentaria.model.internal.FunctionFeature;
import com.zentaria.model.internal.Material;
import com.zentaria.model.internal.Model;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.PropFeatureList;
import com.zentaria.model.operations.IFunctionOperation;
import com.zentaria.model.operations.OperationManager;
import com.zentaria.model.operations.OperationType;
import com.zentaria.util.exceptions.FlException;
import java.util.HashMap;
import java.util.List;
import org.junit.jupiter.api.Test;

class FunctionOperationsTest {
  private final Model model = new Model();
  private final PropFeatureList funcs = model.modelNode().func();

  private PropFeature fn(String id, String... props) {
    return fn(funcs, id, props);
  }

  /** Creates a function and sets name, value pairs in order; a table takes rows split at ';' and ','. */
  static PropFeature fn(PropFeatureList funcs, String id, String... props) {
    // The tag is the lower-cased type plus the list size plus one, so the second function created
    // is for example analytic2. A property whose current value is a String[][] gets its value
    // split at ; into rows and at , into cells, and the limit -1 keeps trailing empty cells, so a,
    // gives a and an empty cell. Other values are set as given.
    PropFeature f = funcs.create(id.toLowerCase() + (funcs.size() + 1), id);
    for (int i = 0; i < props.length; i += 2)
      if (f.getValue(props[i]) instanceof String[][])
        f.set(props[i], java.util.Arrays.stream(props[i + 1].split(";")).map(r -> r.split(",", -1)).toArray(String[][]::new));
      else
        f.set(props[i], props[i + 1]);
    return f;
  }

  static IFunctionOperation<?> op(PropFeature f) {
    return (IFunctionOperation<?>) f.getOperation();
  }

  static String elem(PropFeature f) {
    // The lines are joined with no separator, since the expected text shows each line ending in
    // its own newline.
    return String.join("", op(f).getElementSyntax(f));
  }

  @Test
  void offeredFunctionTypes() {
    // A component offers 13 types, including Piecewise but not MATLAB. A material offers only
    // three, in this order, and creating MATLAB throws.
    List<String> component = List.of(OperationManager.getAllowedSequenceOperations(OperationType.FUNCTION, funcs));
    assertEquals(13, component.size());
    assertTrue(component.contains("Piecewise") && !component.contains("MATLAB"));
    Material mat = (Material) model.material().create("mat1", "Common");
    assertEquals(List.of("Analytic", "Piecewise", "Interpolation"),
        List.of(OperationManager.getAllowedSequenceOperations(OperationType.FUNCTION, mat.materialModel().func())));
    assertThrows(FlException.class, () -> funcs.create("m1", "MATLAB"));
  }

  @Test
  void stepWithAndWithoutSmoothing() {
    model.param().set("loc", "2");
    PropFeature f = fn("Step", "location", "loc", "from", "1", "to", "3", "smooth", "0.5");
    // Location loc = 2 and a jump of 3 - 1 = 2, with half the smooth zone 0.5, gives 0.25 for
    // flc2hs. The plot spans 1.625 to 2.375 around the location.
    assertTrue(elem(f).contains("expr = 1.0+(2.0)*flc2hs(t-2.0,0.25)"), elem(f));
    assertEquals("step1[t] from [1.625] to [2.375]", op(f).getPlotData(f).toString());
    f.set("smoothactive", "off");
    assertTrue(elem(f).contains("expr = 1.0+(2.0)*(t>=2.0)"), elem(f));
  }

  @Test
  void rampInlineOrPiecewiseWhenSmoothed() {
    PropFeature f = fn("Ramp", "location", "1", "slope", "2");
    // Slope 2 from location 1; a cutoff of 4 wraps the expression in min.
    assertTrue(elem(f).contains("expr = 2.0*(t-1.0)*(t>=1.0)"), elem(f));
    f.set("cutoffactive", "on").set("cutoff", "4");
    assertTrue(elem(f).contains("expr = min(4.0,2.0*(t-1.0)*(t>=1.0))"), elem(f));
    // Smoothing at the location switches the ramp to a piecewise element with breakpoints -1, 1
    // and 3.
    f.set("smoothloc", "on").set("smoothzone", "0.2");
    assertTrue(elem(f).contains("elem = piecewise") && elem(f).contains("x = [-1.0, 1.0, 3.0]"), elem(f));
  }

  @Test
  void rectangleAndTriangle() {
    PropFeature rect = fn("Rectangle", "lower", "0", "upper", "2", "smooth", "0.4");
    // The rectangle from 0 to 2 gets points 2 beyond each edge, -2 and 4, which is also its plot
    // range, and the smooth value 0.4 appears as smoothzone 0.1.
    assertTrue(elem(rect).contains("x = [-2.0, 0.0, 2.0, 4.0]") && elem(rect).contains("smoothzone = 0.1"), elem(rect));
    rect.set("smoothactive", "off");
    assertTrue(elem(rect).contains("expr = (t>=0.0)-(t>=2.0)"), elem(rect));
    assertEquals("rectangle1[t] from [-2.0] to [4.0]", op(rect).getPlotData(rect).toString());
    PropFeature tri = fn("Triangle", "lower", "0", "upper", "2");
    // The triangle adds its midpoint 1 between the edges.
    assertTrue(elem(tri).contains("x = [-2.0, 0.0, 1.0, 2.0, 4.0]"), elem(tri));
  }

  @Test
  void eachWaveformType() {
    PropFeature f = fn("Wave", "freq", "2", "amplitude", "3");
    // freq 2 appears as the factor of t and amplitude 3 as the outer factor, with phase 0.
    assertTrue(elem(f).contains("expr = 3.0*(sin(2.0*t+0.0))"), elem(f));
    f.set("type", "square");
    // Each non-sine waveform takes mod of the phase over 2*pi; square uses flc2hs until smoothing
    // is off, then a comparison.
    assertTrue(elem(f).contains("expr = 3.0*(-1+2*flc2hs(mod(0.25+(2.0*t+0.0)/(2*pi),1)-0.25,"), elem(f));
    f.set("smoothactive", "off");
    assertTrue(elem(f).contains("-1+2*(mod(0.25+(2.0*t+0.0)/(2*pi),1)>=0.25)"), elem(f));
    f.set("type", "triangle");
    assertTrue(elem(f).contains("4*(mod(0.0+(2.0*t+0.0)/(2*pi),1)"), elem(f));
    f.set("type", "sawtooth");
    assertTrue(elem(f).contains("-0.5+2*mod(0.25+"), elem(f));
    // The plot covers one period of the angle, from 0 to 2*pi.
    assertEquals("wave1[t] from [0.0] to [" + 2 * Math.PI + "]", op(f).getPlotData(f).toString());
  }

  @Test
  void gaussianPulseAndRandom() {
    PropFeature g = fn("GaussianPulse", "location", "1", "sigma", "0.5");
    assertTrue(elem(g).contains("expr = exp(-0.5*(t-1.0)^2/0.5^2)/(0.5*sqrt(2*pi))"), elem(g));
    // Location 1 and sigma 0.5 give a plot from -0.5 to 2.5, three sigmas on each side.
    assertEquals("gaussianpulse1[t] from [-0.5] to [2.5]", op(g).getPlotData(g).toString());
    PropFeature r = fn("Random", "nargs", "2", "type", "normal", "normalsigma", "0.1");
    // nargs 2 names the arguments t1 and t2, and zero arguments are refused.
    assertTrue(elem(r).contains("expr = 0.0+0.1*randomnormal(t1,t2)") && elem(r).contains("args = [t1, t2]"), elem(r));
    assertThrows(FlException.class, () -> r.set("nargs", "0"));
  }

  @Test
  void analyticSubstitutesParametersAndIsMadePeriodic() {
    // k refers to h, which is set after it, yet k evaluates to 3.0 in the expression.
    model.param().set("k", "2*h").set("h", "1.5");
    PropFeature f = fn("Analytic", "expr", "k*x^2+y");
    f.set("args", new String[] { "x", "y" });
    assertTrue(elem(f).contains("expr = (3.0)*x^2+y"), elem(f));
    // plotargs starts with one row per argument and empty bounds.
    assertEquals("[[x, , ], [y, , ]]", java.util.Arrays.deepToString(f.getStringMatrix("plotargs")));
    // Plot rows are matched by argument name: z is ignored, and x and y take their bounds in
    // argument order.
    f.set("plotargs", new String[][] { { "z", "0", "1" }, { "y", "0", "3" }, { "x", "1", "2" } });
    assertEquals("analytic1[x, y] from [1.0, 0.0] to [2.0, 3.0], argument units [null, null], arguments shown",
        op(f).getPlotData(f).toString());
    // Periodic wraps each argument with mod over lower 0 and upper 2 and moves the body into a
    // helper function named analytic1___.
    f.set("periodic", "on").set("periodicupper", "2");
    String e = elem(f);
    assertTrue(e.contains("name = comp1.analytic1\n") && e.contains("expr = comp1.analytic1___(0.0+mod(x-0.0,2.0),0.0+mod(y-0.0,2.0))"), e);
    assertTrue(e.contains("name = comp1.analytic1___"), e);
  }

  @Test
  void analyticErrors() {
    PropFeature f = fn("Analytic", "expr", "x*q");
    // q is neither an argument nor a parameter.
    assertEquals("Undefined_variable (Variable: q), (Function_name: analytic1)",
        assertThrows(FlException.class, () -> op(f).getElementSyntax(f)).getMessage());
    // An upper limit of -1 lies below the lower limit 0.
    f.set("expr", "x").set("periodic", "on").set("periodicupper", "-1");
    assertTrue(assertThrows(FlException.class, () -> op(f).getElementSyntax(f)).getMessage()
        .startsWith("The_upper_limit_must_be_larger_than_the_lower_limit"));
    // Repeated argument names make both the element syntax and the plot data fail.
    f.set("args", new String[] { "x", "x" });
    assertThrows(FlException.class, () -> op(f).getElementSyntax(f));
    assertThrows(FlException.class, () -> op(f).getPlotData(f));
  }

  @Test
  void piecewise() {
    model.param().set("c", "2");
    // Pieces are start, end, expression rows, so with c = 2 the breakpoints are 0, 1 and 2, and
    // contd1 smoothing is written as smoothorder 1.
    PropFeature f = fn("Piecewise", "arg", "t", "pieces", "0,1,t^2;1,c,2-t", "smooth", "contd1", "extrap", "value",
        "extrapvalue", "-1");
    String e = elem(f);
    assertTrue(e.contains("x = [0.0, 1.0, 2.0]") && e.contains("expr = [t^2, 2-t]") && e.contains("extmethod = VALUE")
        && e.contains("extvalue = -1.0") && e.contains("smoothorder = 1") && e.contains("smoothzone = 0.1"), e);
    assertEquals("piecewise1[t] from [0.0] to [2.0]", op(f).getPlotData(f).toString());
    f.set("pieces", new String[][] { { "0", "q", "a*t" } });
    // The first array of the dependencies holds the parameters the pieces use, here a and q. It is
    // sorted because the order is not asserted.
    assertEquals(List.of("a", "q"), List.of(op(f).getDependencies(f, new HashMap<>(), new HashMap<>())[0]).stream().sorted().toList());
    // Pieces from 0 to 1 and from 2 to 3 leave a gap, which fails.
    f.set("pieces", new String[][] { { "0", "1", "t" }, { "2", "3", "t" } });
    assertThrows(FlException.class, () -> op(f).getElementSyntax(f));
  }

  @Test
  void smoothingZoneErrors() {
    // A negative zone is refused, a zone of 1 is too wide for the rectangle, and a triangle with
    // equal limits has no width and fails.
    PropFeature step = fn("Step", "smooth", "-1");
    assertEquals("The_smoothing_zone_cannot_be_negative (Function_name: step1)",
        assertThrows(FlException.class, () -> op(step).getElementSyntax(step)).getMessage());
    PropFeature rect = fn("Rectangle", "smooth", "1");
    assertTrue(assertThrows(FlException.class, () -> op(rect).getElementSyntax(rect)).getMessage()
        .startsWith("The_smoothing_zone_must_be_smaller_than_half_the_width"));
    PropFeature tri = fn("Triangle", "lower", "1", "upper", "1");
    assertThrows(FlException.class, () -> op(tri).getElementSyntax(tri));
  }

  @Test
  void theModelKnowsEachFunctionsNames() {
    fn("Step");
    // The call to step1 is written with the component prefix, and the analytic is analytic2
    // because it is the second function.
    PropFeature an = fn("Analytic", "expr", "step1(x)*2");
    assertTrue(elem(an).contains("expr = comp1.step1(x)*2"), elem(an));
    fn("External", "funcs", "myf,x;myg,t");
    // Names are listed in creation order, with each external function name listed separately.
    assertEquals(List.of("comp1.step1", "comp1.analytic2", "comp1.myf", "comp1.myg"),
        List.copyOf(model.physics().getVarData().getFunctions()));
  }

  @Test
  void renamingKeepsTheModelsFunctionNamesInStep() {
    PropFeature f = fn("Step");
    // Renaming twice leaves only the last name registered.
    f.set("funcname", "heaviside").set("funcname", "hs");
    assertEquals(List.of("comp1.hs"), List.copyOf(model.physics().getVarData().getFunctions()));
  }

  @Test
  void dependenciesResolveThroughCalledFunctions() {
    PropFeature step = fn("Step", "location", "a");
    PropFeature an = fn("Analytic", "expr", "step1(x)*sin(b)");
    // The map gives tags to features so that called functions can be followed.
    HashMap<String, FunctionFeature> map = new HashMap<>();
    map.put("step1", (FunctionFeature) step);
    map.put("analytic2", (FunctionFeature) an);
    String[][] deps = op(an).getDependencies(an, map, new HashMap<>());
    // deps[0] holds a, reached through step1's location, and b from the expression, while deps[1]
    // holds the called function.
    assertEquals(List.of("a", "b"), List.of(deps[0]).stream().sorted().toList());
    assertArrayEquals(new String[] { "step1" }, deps[1]);
  }
}

/*
 * Tests the steps of a study: which step types are offered, the properties of each type and their
 * defaults, how settings follow renames and removals in the model, what a step solves for, and
 * what compiling a step defines. The constructor builds the model that each test uses. Each test
 * adds steps to std1 through step(), which tags a step by its type and creation count and sets
 * name, value pairs in order. The solution sol1, tied to std2, supplies the stored times that the
 * not-solved-for settings refer to.
 */
package com.zentaria.core.analysis;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentaria.model.analysis.AnalysisID;
import com.zentaria.model.analysis.ComAnalysisID;
import com.zentaria.model.analysis.IAnalysisOperation;
import com.zentaria.model.internal.GeomSequence;
import com.zentaria.model.internal.MeshSequence;
import com.zentaria.model.internal.Model;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.SOL_ANALYSIS_TYPES;
import com.zentaria.model.internal.SolutionNative;
import com.zentaria.model.internal.SolverSequence;
import com.zentaria.model.internal.Study;
import com.zentaria.model.internal.StudyFeature;
import com.zentaria.model.internal.physics.Physics;
import com.zentaria.model.internal.physics.PhysicsFeature;
import com.zentaria.util.exceptions.FlException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

/** Two geometries with a mesh each, heat transfer (stationary, time) and solid mechanics (stationary, eigen, frequency). */
class StudyStepsTest {
  /**
   * JUnit makes a new instance of the class for each test method by default, so each test starts
   * from this setup and sees no steps another test added.
   */
  private final Model model = new Model();
  private final Study std1;
  private final Physics ht;
  private final Physics solid;

  StudyStepsTest() {
    // Each mesh below names its geometry, and the pairs geom1 with mesh1 and geom2 with mesh2 are
    // what the mesh setting of a new step starts from.
    model.geom().add(new GeomSequence("geom1", model.geom(), 2, false));
    model.geom().add(new GeomSequence("geom2", model.geom(), 3, false));
    model.mesh().add(new MeshSequence("mesh1", model.mesh(), "geom1"));
    model.mesh().add(new MeshSequence("mesh2", model.mesh(), "geom2"));
    // ht lists stationary and transient analysis, while solid lists stationary, eigenfrequency and
    // frequency. whatAStepSolvesFor relies on solid lacking the transient type.
    ht = model.physics().add(new Physics("ht", model.physics(), "HeatTransfer",
        new AnalysisID[] { ComAnalysisID.Stationary, ComAnalysisID.Transient }, "none"));
    // disc1 is the only discretization feature; settingsFollowTheModel selects it, renames it and
    // then removes it.
    ht.feature().add(new PhysicsFeature("disc1", ht.feature(), "Discretization"));
    solid = model.physics().add(new Physics("solid", model.physics(), "SolidMechanics",
        new AnalysisID[] { ComAnalysisID.Stationary, ComAnalysisID.Eigenfrequency, ComAnalysisID.Frequency }, "onrequest"));
    std1 = model.study().add(new Study("std1", model.study()));
    model.study().add(new Study("std2", model.study()));
    // sol1 belongs to std2 and holds a time solution at t = 0, 0.5 and 1, so std2 offers three
    // solution numbers to a step that refers to it.
    SolverSequence sol = model.sol().add(new SolverSequence("sol1", model.sol()));
    sol.set("study", "std2");
    sol.attach(new SolutionNative(SOL_ANALYSIS_TYPES.TIME, new double[] { 0, 0.5, 1 }, new String[] { "t" }));
  }

  private StudyFeature step(String id, String... props) {
    // The tag is the lower-cased type plus the list size plus one, so the first Stationary step on
    // an empty std1 is stationary1. props holds name, value pairs, and an odd count fails at
    // props[i + 1].
    StudyFeature s = (StudyFeature) std1.feature().create(id.toLowerCase() + (std1.feature().size() + 1), id);
    for (int i = 0; i < props.length; i += 2)
      s.set(props[i], props[i + 1]);
    return s;
  }

  private static List<String> names(PropFeature f) {
    // Gives the property names in the order the property set returns them, which the Batch check
    // compares exactly.
    return List.of(f.getOperation().getPropSet().getNames());
  }

  private static IAnalysisOperation op(PropFeature f) {
    return (IAnalysisOperation) f.getOperation();
  }

  @Test
  void offeredStudySteps() {
    List<String> offered = List.of(std1.feature().getOffered());
    assertTrue(offered.containsAll(List.of("Stationary", "Transient", "Frequency", "Eigenfrequency", "Eigenvalue",
        "TimeDiscrete", "Parametric", "Batch")), offered.toString());
    assertFalse(offered.contains("ClusterComputing"));
    assertFalse(offered.contains("MultigridLevel"));
    // Batch may exist only once: after one is created it leaves the offered list, and a second
    // create throws.
    step("Batch");
    assertFalse(List.of(std1.feature().getOffered()).contains("Batch"));
    assertThrows(FlException.class, () -> step("Batch"));
    // ClusterComputing is not offered at study level and cannot be created there either.
    assertThrows(FlException.class, () -> step("ClusterComputing"));
    StudyFeature stat = step("Stationary");
    // Under a stationary step only MultigridLevel is offered, and a step type such as Stationary
    // is refused as a child.
    assertArrayEquals(new String[] { "MultigridLevel" }, stat.feature().getOffered());
    stat.feature().create("mg1", "MultigridLevel");
    assertThrows(FlException.class, () -> stat.feature().create("st1", "Stationary"));
  }

  @Test
  void propertiesPerStepType() {
    List<String> stat = names(step("Stationary"));
    assertTrue(stat.containsAll(List.of("geomselection", "mesh", "physselection", "activate", "discretization", "usesol",
        "notstudy", "notsolnum", "useparam", "pname", "plist", "adaption", "plot", "probesel", "geometricNonlinearity")), stat.toString());
    assertFalse(stat.contains("optimization"));
    assertTrue(names(step("Transient")).containsAll(List.of("tlist", "rtol", "time_discrete", "probefreq", "timeadaption", "autoremesh")));
    assertTrue(names(step("Frequency")).containsAll(List.of("plist", "loadparameters", "pname_aux", "awe")));
    assertTrue(names(step("Eigenfrequency")).containsAll(List.of("neigs", "shift", "transform")));
    List<String> param = names(step("Parametric"));
    assertTrue(param.containsAll(List.of("pname", "plist", "paramselect", "outputhide", "keepsol", "accumtable")));
    assertFalse(param.contains("mesh"));
    // Batch has exactly these two settings, in this order.
    assertEquals(List.of("batchfile", "batchdir"), names(step("Batch")));
  }

  @Test
  void defaultsOnCreation() {
    // Adding mesh3 after the setup gives geom1 two meshes. The expected default pairs geom1 with
    // mesh3, the later one, and geom2 with its only mesh.
    model.mesh().add(new MeshSequence("mesh3", model.mesh(), "geom1"));
    StudyFeature s = step("Stationary");
    assertArrayEquals(new String[] { "geom1", "mesh3", "geom2", "mesh2" }, s.getStringArray("mesh"));
    // Each physics starts on the default discretization physics rather than on a feature such as
    // disc1.
    assertArrayEquals(new String[] { "ht", "physics", "solid", "physics" }, s.getStringArray("discretization"));
    assertTrue(s.getBoolean("geometricNonlinearityActive"));
    assertFalse(s.getBoolean("showGeometricNonlinearity"));
    // The second parametric step takes keepsol and probesel from the first, and changing p1
    // afterwards changes p2 as well.
    StudyFeature p1 = step("Parametric", "keepsol", "last", "probesel", "none");
    StudyFeature p2 = step("Parametric");
    assertEquals("last", p2.getString("keepsol"));
    assertEquals("none", p2.getString("probesel"));
    p1.set("keepsol", "all");
    assertEquals("all", p2.getString("keepsol"));
  }

  @Test
  void settingsFollowTheModel() {
    StudyFeature s = step("Stationary");
    s.set("discretization", new String[] { "ht", "disc1", "solid", "physics" });
    // Removing mesh2 leaves geom2 with nomesh, and retagging mesh1 and geom1 changes the names
    // stored in the step.
    model.mesh().remove("mesh2");
    model.mesh().get("mesh1").tag("coarse");
    model.geom().get("geom1").tag("square");
    assertArrayEquals(new String[] { "square", "coarse", "geom2", "nomesh" }, s.getStringArray("mesh"));
    ht.feature().get("disc1").tag("quadratic");
    assertArrayEquals(new String[] { "ht", "quadratic", "solid", "physics" }, s.getStringArray("discretization"));
    // Removing the selected discretization feature falls back to physics.
    ht.feature().remove("quadratic");
    assertArrayEquals(new String[] { "ht", "physics", "solid", "physics" }, s.getStringArray("discretization"));
    ht.tag("heat");
    assertArrayEquals(new String[] { "heat", "physics", "solid", "physics" }, s.getStringArray("discretization"));
    // A physics added after the step is appended to physselection, after the renamed heat.
    model.physics().add(new Physics("acdc", model.physics(), "Electric", new AnalysisID[] { ComAnalysisID.Stationary }, "none"));
    assertArrayEquals(new String[] { "heat", "solid", "acdc" }, s.getStringArray("physselection"));
    // timeadaption and autoremesh exclude each other: turning autoremesh on switches timeadaption
    // from on to off.
    StudyFeature t = step("Transient", "timeadaption", "on");
    t.set("autoremesh", "on");
    assertEquals("off", t.getString("timeadaption"));
  }

  @Test
  void whatAStepSolvesFor() {
    StudyFeature stat = step("Stationary");
    StudyFeature time = step("Transient");
    // The stationary step solves both physics, while the transient step solves only ht, since
    // solid lists no transient analysis.
    assertTrue(op(stat).solveFor(ht.field()) && op(stat).solveFor(solid.field()));
    assertTrue(op(time).solveFor(ht.field()));
    assertFalse(op(time).solveFor(solid.field()));
    // activate holds physics, state pairs, and turning ht off stops the step solving for it.
    stat.set("activate", new String[] { "ht", "off", "solid", "on" });
    assertFalse(op(stat).solveFor(ht.field()));
    // Deactivating the physics itself outweighs activate, which still says on for solid.
    solid.setActive(false);
    assertFalse(op(stat).solveFor(solid.field()));
    // A rename keeps the off state under the new tag.
    ht.tag("heat");
    assertArrayEquals(new String[] { "heat", "off", "solid", "on" }, stat.getStringArray("activate"));
    assertFalse(op(stat).solveFor(ht.field()));
  }

  /**
   * Compiles the step, then returns the variables that the physics variable data defines, keyed as
   * root plus the variable name.
   */
  private Map<String, String> compile(StudyFeature s) {
    s.compileEquations();
    return model.physics().getVarData().getVariables();
  }

  @Test
  void theCompileNeedsTheLicenceOfGeometricNonlinearity() {
    // With geometricNonlinearity on the compile throws; after it is set off, the same step
    // compiles.
    StudyFeature s = step("Stationary", "geometricNonlinearity", "on");
    assertThrows(FlException.class, s::compileEquations);
    s.set("geometricNonlinearity", "off");
    s.compileEquations();
  }

  @Test
  void aRemovedParameterLeavesTheSweep() {
    model.param().set("a", "2").set("b", "3");
    StudyFeature sweep = step("Parametric");
    sweep.set("pname", new String[] { "a", "b" });
    // Removing a swept parameter drops it from pname and keeps the others.
    model.param().remove("a");
    assertArrayEquals(new String[] { "b" }, sweep.getStringArray("pname"));
  }

  @Test
  void compilingAStepDefinesItsVariables() {
    // A step defines its variable from the first value of its list. range(0.2,0.1,1) starts at 0.2
    // and plist 100 200 starts at 100, and the transient compile defines only root.t.
    assertEquals(Map.of("root.t", "0.2"), compile(step("Transient", "tlist", "range(0.2,0.1,1)")));
    assertEquals("100.0", compile(step("Frequency", "plist", "100 200")).get("root.freq"));
    assertEquals("0", compile(step("Eigenfrequency")).get("root.lambda"));
    model.param().set("a", "2");
    // The plist may use parameters: with a = 2, range(a+1,1,5) starts at 3, which gives root.a =
    // 3.0.
    StudyFeature sweep = step("Parametric", "plist", "range(a+1,1,5)");
    sweep.set("pname", new String[] { "a" });
    assertEquals("3.0", compile(sweep).get("root.a"));
    // pname accepts only defined parameters, and b was never set.
    assertThrows(FlException.class, () -> sweep.set("pname", new String[] { "b" }));
  }

  @Test
  void valuesOfVariablesNotSolvedFor() {
    StudyFeature s = step("Stationary", "usesol", "on");
    var check = s.getOperation().getPropSet().getFromAllProperty("notsolnum").getCheck();
    // Without a referenced study, notsolnum offers only auto, all and 1.
    assertEquals(List.of("auto", "all", "1"), List.of(check.getAllowedValues()));
    s.set("notstudy", "std2");
    // Referring to std2 brings in sol1's three times: interp and the numbers 1 to 3 are added.
    // Their descriptions sit at indexes 3 to 5, after auto, all and interp.
    assertEquals(List.of("auto", "all", "interp", "1", "2", "3"), List.of(check.getAllowedValues()));
    assertEquals(List.of("#t=0.0", "#t=0.5", "#t=1.0"), Arrays.asList(check.getDescriptions()).subList(3, 6));
    assertEquals("solnum", s.getString("notsolvertype"));
    assertEquals("Time", s.getOperation().getPropSet().getFromAllProperty("notsolnum").getLabel());
    // Solution numbers count from 1, so number 2 picks t = 0.5, and all gives the last time, 1.0.
    s.set("notsolnum", "2");
    assertEquals(0.5, s.getDouble("nott"));
    s.set("notsolnum", "all");
    assertEquals(1.0, s.getDouble("nott"));
    // Only three solutions exist, so 4 is refused.
    assertThrows(FlException.class, () -> s.set("notsolnum", "4"));
    // With zero as notstudy, no solver type applies and the number resets to 1.
    s.set("notstudy", "zero");
    assertEquals("none", s.getString("notsolvertype"));
    assertEquals("1", s.getString("notsolnum"));
  }

  @Test
  void aReSolveOfTheReferencedStudyIsFollowed() {
    // s first points at the second of sol1's three times.
    StudyFeature s = step("Stationary", "usesol", "on", "notstudy", "std2", "notsolnum", "2");
    model.study("std2").feature().create("transient1", "Transient").set("tlist", "0 1 2 3");
    // Solving std2 again with four times resets notsolnum to auto, and nott follows to the last
    // new time, 3.
    model.study("std2").solve();
    assertEquals("auto", s.getString("notsolnum"));
    assertEquals(3.0, s.getDouble("nott"));
  }

  @Test
  void theStartReSolvesAStudyWithNoFeatureToPrint() {
    // Runs the example entry point with the arguments model, solve and std2 and expects it to
    // complete without an exception.
    assertDoesNotThrow(() -> com.zentaria.example.Example.main(new String[] { "model", "solve", "std2" }));
  }

  @Test
  void compileEquationsNaming() {
    // The compile-equations feature in sol1 takes its name from std2's stationary step, not from
    // batch1, and a second one gets the suffix (2).
    model.study("std2").feature().create("batch1", "Batch");
    model.study("std2").feature().create("stationary2", "Stationary");
    SolverSequence sol = model.sol().get("sol1");
    assertEquals("Compile_equations: stationary2", sol.feature().create("comp1", "CompileEquations").name());
    assertEquals("Compile_equations: stationary2 (2)", sol.feature().create("comp2", "CompileEquations").name());
  }
}

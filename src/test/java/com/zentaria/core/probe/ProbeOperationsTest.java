/*
 * Exercises the probe operations on a model holding a 2D and a 3D geometry. Each test creates
 * probes with probe(), may add a study step, and calls run(). It then reads the datasets,
 * evaluations, tables and plot groups that generation produced, looking them up by tag through
 * result(). elements() instead inspects the element text a probe contributes, with no generation.
 * Tags are numbered in creation order, so expected tags such as pev2 or tbl2 depend on the order
 * of the probe() calls.
 */
package com.zentaria.core.probe;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentaria.example.Example;
import com.zentaria.model.element.Element;
import com.zentaria.model.internal.DatasetFeature;
import com.zentaria.model.internal.GeomSequence;
import com.zentaria.model.internal.Model;
import com.zentaria.model.internal.ProbeFeature;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.ResultFeature;
import com.zentaria.model.internal.Study;
import com.zentaria.model.internal.StudyFeature;
import com.zentaria.model.operations.IProbeOperation;
import com.zentaria.model.util.ElementWriter;
import com.zentaria.nativeutil.properties.PropertyAction;
import com.zentaria.util.exceptions.FlException;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

/** On the example's geometries: geom1, two unit squares (2D), and geom2, two unit cubes (3D). */
class ProbeOperationsTest {
  private final Model model = new Model();

  /**
   * Tests needing the 3D geometry switch to geom2 with setGeom, and the others work on geom1.
   */
  ProbeOperationsTest() throws IOException {
    model.geom().add(GeomSequence.read("geom1", model.geom(), Path.of("example", "geom2d.txt")));
    model.geom().add(GeomSequence.read("geom2", model.geom(), Path.of("example", "geom3d.txt")));
  }

  /**
   * The tag is "probe" plus the list size plus one, so the first probe is probe1. props holds
   * name, value pairs applied in order, and an odd count fails on props[i + 1].
   */
  private ProbeFeature probe(String id, String... props) {
    ProbeFeature p = (ProbeFeature) model.probe().create("probe" + (model.probe().size() + 1), id);
    for (int i = 0; i < props.length; i += 2)
      p.set(props[i], props[i + 1]);
    return p;
  }

  private static IProbeOperation op(PropFeature p) {
    return (IProbeOperation) p.getOperation();
  }

  private void run() {
    Example.generate(model);
  }

  private StudyFeature step() {
    Study std1 = model.study().add(new Study("std1", model.study()));
    return (StudyFeature) std1.feature().create("stationary1", "Stationary");
  }

  /**
   * Renders every element of the probe's operation into one writer, so tests match substrings of
   * the joined text.
   */
  private static String elements(PropFeature p) {
    ElementWriter w = new ElementWriter();
    for (Element e : op(p).toElementSyntax())
      e.toElemSyntax(w);
    return w.toString();
  }

  /**
   * Searches datasets, numerical results, tables and plot features in that order and returns the
   * first match. A missing tag raises AssertionError naming it.
   */
  private PropFeature result(String tag) {
    for (var list : List.of(model.result().dataset(), model.result().getNumerical(), model.result().table(), model.result().feature()))
      if (list.get(tag) != null)
        return list.get(tag);
    throw new AssertionError("no result " + tag);
  }

  @Test
  void offeredProbesPerSpaceDimension() {
    // Edge and BoundaryPoint probes are offered in 3D but not in 2D, and dimension 0 leaves only
    // the global variable probe.
    assertEquals("[[Domain, Boundary, Edge], [DomainPoint, BoundaryPoint], [GlobalVariable]]",
        Arrays.deepToString(ProbeOperationID.getGroupsForDimension(3)));
    assertEquals("[[Domain, Boundary], [DomainPoint], [GlobalVariable]]", Arrays.deepToString(ProbeOperationID.getGroupsForDimension(2)));
    assertEquals("[[GlobalVariable]]", Arrays.deepToString(ProbeOperationID.getGroupsForDimension(0)));
    assertEquals(7, new ProbeOperationProvider().getAllowedSequenceOperations(com.zentaria.model.operations.OperationType.PROBE, model.probe()).length);
  }

  @Test
  void domainBoundaryAndEdgeProbesMakeTheirResults() {
    model.modelNode().setGeom("geom2");
    ProbeFeature dom = probe("Domain", "expr", "T");
    dom.selection().set(new int[] { 2 });
    probe("Boundary", "type", "integral", "expr", "q");
    probe("Edge", "type", "maximum", "expr", "T", "table", "new");
    run();
    // The default domain probe yields average dataset avh1 on dset1 at volume level, limited to
    // domain 2 like the probe.
    DatasetFeature avh = (DatasetFeature) result("avh1");
    assertEquals("dset1", avh.getString("data"));
    assertEquals("volume", avh.getString("level"));
    assertArrayEquals(new int[] { 2 }, avh.selection().entities(3));
    // The boundary integral gives int1 on surfaces and the edge maximum gives max1 on lines,
    // selecting 20 edges.
    assertEquals("surface", result("int1").getString("level"));
    assertEquals("line", result("max1").getString("level"));
    assertEquals(20, result("max1").selection().entities(1).length);
    assertEquals("sol1", result("dset1").getString("solution"));
    // Evaluations follow probe order. The first two share the default table tbl1, while probe3,
    // with table "new", gets tbl2 tagged with its own name.
    assertEquals("avh1", result("pev1").getString("data"));
    assertEquals("T", result("pev1").getString("expr"));
    assertEquals("tbl1", result("pev1").getString("table"));
    assertEquals("tbl1", result("pev2").getString("table"));
    assertEquals("tbl2", result("pev3").getString("table"));
    assertEquals("default", result("tbl1").getString("probetag"));
    assertEquals("probe3", result("tbl2").getString("probetag"));
    // All probes share one 1D plot group in window1, holding one table plot per table.
    ResultFeature pg = (ResultFeature) result("pg1");
    assertEquals(1, pg.getSDim());
    assertEquals("window1", pg.getString("window"));
    assertEquals(List.of("tbl1", "tbl2"), pg.feature().getActiveList().stream().map(f -> f.getString("table")).toList());
  }

  @Test
  void elementsPerProbeType() {
    ProbeFeature p = probe("Domain", "expr", "T");
    String avg = elements(p);
    // An average is probe1_int/probe1_int0, the integrals of T and of 1.
    assertTrue(avg.contains("var = [comp1.probe1_int, comp1.probe1_int0]") && avg.contains("expr = [[T], [1]]")
        && avg.contains("var = [comp1.probe1, comp1.probe1_int/comp1.probe1_int0]"), avg);
    p.set("type", "minimum");
    String min = elements(p);
    // A minimum is the maximum of the negated expression, negated back.
    assertTrue(min.contains("var = [comp1.probe1_neg]") && min.contains("maxvars = [1]") && min.contains("expr = [[-(T)]]")
        && min.contains("var = [comp1.probe1, -comp1.probe1_neg]"), min);
    p.set("type", "maximum");
    assertTrue(elements(p).contains("var = [comp1.probe1]\nglobal = [1]\nmaxvars = [1]"), elements(p));
    p.set("type", "integral");
    String integral = elements(p);
    // An integral selects domains 1 and 2 of geom1 and adds no elconst element.
    assertTrue(integral.contains("selection = geometry geom1, level 2, entities [1, 2]") && !integral.contains("elconst"), integral);
  }

  @Test
  void domainPointProbeWithItsPointExpression() {
    ProbeFeature p = probe("DomainPoint");
    // The probe holds a child ppb1, which carries the expression evaluated at this point.
    p.set("coords2", new String[][] { { "0.5", "0.25" } });
    PropFeature child = p.feature().get("ppb1");
    child.set("expr", "T");
    run();
    PropFeature cpt = result("cpt1");
    // The run makes a 2D cut point dataset at the given coordinates, and pev1 reads it under the
    // child's tag.
    assertEquals("CutPoint2D", cpt.getOperationID());
    assertEquals("0.5", cpt.getString("pointx"));
    assertEquals("0.25", cpt.getString("pointy"));
    assertEquals("cpt1", result("pev1").getString("data"));
    assertEquals("ppb1", result("pev1").getString("probetag"));
    String e = elements(p);
    // The point value is a general extrusion mapping to the point, and ppb1 is that extrusion
    // applied to T. No coupling operator is added to the model.
    assertTrue(e.contains("elem = [GeneralExtrusion]\nname = [comp1.probe1]") && e.contains("dstmap = [0.5, 0.25]")
        && e.contains("var = [comp1.ppb1, comp1.probe1(T)]"), e);
    assertEquals(0, model.cpl().size());
  }

  @Test
  void pointAlongALineIn3D() {
    model.modelNode().setGeom("geom2");
    ProbeFeature p = probe("DomainPoint", "method", "twopoints");
    p.set("first", new double[] { 0, 0, 0 }).set("second", new double[] { 2, 1, 1 }).set("depthtwopoints", "0.25");
    // The two-points method puts the point at the given depth along the segment: 0.25 × (2, 1, 1)
    // from the origin gives (0.5, 0.25, 0.25).
    assertArrayEquals(new double[] { 0.5, 0.25, 0.25 }, p.getDoubleMatrix("coords")[0]);
    // Writing coords directly sets the method back to none.
    p.set("coords", new double[][] { { 1, 1, 1 } });
    assertEquals("none", p.getString("method"));
  }

  @Test
  void boundaryPointProbeIn3D() {
    model.modelNode().setGeom("geom2");
    ProbeFeature p = probe("BoundaryPoint");
    p.set("coords", new double[] { 1, 0.5, 0.5 });
    p.feature().get("ppb1").set("expr", "p");
    run();
    // A 3D boundary point gives a CutPoint3D dataset with boundary snapping on, and its element
    // selection spans boundaries 1 to 11 of geom2.
    assertEquals("CutPoint3D", result("cpt1").getOperationID());
    assertEquals("on", result("cpt1").getString("bndsnap"));
    String e = elements(p);
    assertTrue(e.contains("selection = [geometry geom2, level 2, entities [1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11]]")
        && e.contains("var = [comp1.ppb1, comp1.probe1(p)]"), e);
  }

  @Test
  void globalVariableProbe() {
    ProbeFeature p = probe("GlobalVariable", "expr", "2*a");
    run();
    // gev1 evaluates the global probe on dset1, and its only element is an elconst defining probe1
    // as the expression.
    assertEquals("EvalGlobal", result("gev1").getOperationID());
    assertEquals("dset1", result("gev1").getString("data"));
    assertEquals("elem = [elconst]\nvar = [comp1.probe1, 2*a]\n", elements(p));
  }

  @Test
  void movingAProbeToAnotherTableReleasesTheOldTableAndItsPlots() {
    ProbeFeature p = probe("GlobalVariable", "expr", "a", "table", "new");
    probe("GlobalVariable", "expr", "b");
    run();
    // p took tbl1 through "new" and the second probe got tbl2. Moving p into tbl2 sets probetag
    // none on tbl1 and on its table plot tblp1, and an unknown table tag is refused.
    p.set("table", "tbl2");
    assertEquals("none", result("tbl1").getString("probetag"));
    ResultFeature pg = (ResultFeature) result("pg1");
    assertEquals("none", pg.feature().get("tblp1").getString("probetag"));
    assertThrows(FlException.class, () -> p.set("table", "tbl9"));
  }

  @Test
  void plotWindows() {
    ProbeFeature p = probe("GlobalVariable", "expr", "a");
    // The window property's check is a PropertyAction. Each call adds a window and selects it, so
    // two calls leave window2, with titles numbered #1 and #2.
    PropertyAction addWindow = (PropertyAction) p.getOperation().getPropSet().getFromAllProperty("window").getCheck();
    addWindow.action(null);
    addWindow.action(null);
    assertEquals("window2", p.getString("window"));
    assertArrayEquals(new String[] { "window1", "window2" }, model.result().getWindowtags());
    assertArrayEquals(new String[] { "Probe_plot_x#1", "Probe_plot_x#2" }, model.result().getWindowtitles());
    probe("GlobalVariable", "expr", "b", "window", "window1");
    run();
    // Each probe's plot group follows its window: pg1 for p in window2, and pg2 for the probe in
    // window1.
    assertEquals("window2", result("pg1").getString("window"));
    assertEquals("window1", result("pg2").getString("window"));
    assertThrows(FlException.class, () -> p.set("window", "elsewhere"));

    ResultFeature pg = model.result().create("pg9", 1);
    ((PropertyAction) pg.getOperation().getPropSet().getFromAllProperty("window").getCheck()).action(null);
    assertEquals("window3", pg.getString("window"));
    assertEquals("Plot_x#3", pg.getString("windowtitle"));
    assertThrows(FlException.class, () -> pg.set("window", "windowx"));
  }

  @Test
  void aProbeFindsItsOwnWindowsPlotGroup() {
    // window10 and window1 share a prefix, yet each probe gets a plot group of its own window.
    probe("GlobalVariable", "expr", "a", "window", "window10");
    probe("GlobalVariable", "expr", "b", "window", "window1");
    run();
    assertEquals("window10", result("pg1").getString("window"));
    assertEquals("window1", result("pg2").getString("window"));
  }

  @Test
  void duplicateDefaultPlotGroupsAreRemoved() {
    ProbeFeature p = probe("GlobalVariable", "expr", "a");
    run();
    p.set("window", "default");
    // Two hand-made plot groups with probetag window1_default are removed by the next run, leaving
    // only pg1.
    model.result().create("pg2", 1).set("probetag", "window1_default");
    model.result().create("pg3", 1).set("probetag", "window1_default");
    run();
    assertArrayEquals(new String[] { "pg1" }, model.result().feature().tags());
  }

  @Test
  void aStudyStepsManualChoiceOfProbes() {
    probe("Domain", "expr", "T");
    probe("Boundary", "expr", "q", "table", "new");
    probe("GlobalVariable", "expr", "a");
    // Manual selection evaluates only probe1 and probe3. probe2's "new" table is never made, so
    // both evaluations share tbl1.
    step().set("probesel", "manual").set("probes", new String[] { "probe1", "probe3" });
    run();
    assertEquals(List.of("pev1", "gev1"), model.result().getNumerical().getActiveList().stream().map(PropFeature::tag).toList());
    assertEquals("tbl1", result("pev1").getString("table"));
    assertEquals("tbl1", result("gev1").getString("table"));
    assertEquals(1, model.result().table().size());
  }

  @Test
  void aStudyStepsProbesFollowTheProbeList() {
    StudyFeature s = step();
    probe("Domain", "expr", "T");
    // By default the step's list follows the model's probes. In manual mode a new probe is not
    // added, removing one still drops it, and unknown tags are refused.
    assertArrayEquals(new String[] { "probe1" }, s.getStringArray("probes"));
    s.set("probesel", "manual");
    probe("GlobalVariable", "expr", "a");
    model.probe().remove("probe1");
    assertArrayEquals(new String[0], s.getStringArray("probes"));
    assertThrows(FlException.class, () -> s.set("probes", new String[] { "probe9" }));
  }

  @Test
  void theUnitFollowsTheTypeInAnyOrder() {
    // Setting type after expr still updates the unit: integrating N/m^2 over the 2D domain gives
    // N, while the average keeps the expression's unit, shown as Pa.
    ProbeFeature p = probe("Domain", "expr", "1[N/m^2]", "type", "integral");
    assertEquals("N", p.getString("unit"));
    p.set("type", "average");
    assertEquals("Pa", p.getString("unit"));
  }

  @Test
  void exportFileNameFollowsItsType() {
    PropFeature export = model.result().export().create("anim1", "Animation");
    // A type switch derives the new type's file name from the old one with the matching extension,
    // .gif becoming .swf. A name already set for the new type is kept.
    export.set("giffilename", "out/anim.gif").set("type", "flash");
    assertEquals("out/anim.swf", export.getString("flashfilename"));
    export.set("avifilename", "other.avi").set("type", "avi");
    assertEquals("other.avi", export.getString("avifilename"));
  }
}

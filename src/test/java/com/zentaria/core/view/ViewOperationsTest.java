/*
 * Tests the view operations on a model with a 3D geom1 and a 2D geom2. It covers which properties
 * each view and view feature lists and in what order, the current and global current flags, value
 * conversion, axis labels, camera defaults, and refusal of bad ids and values. names() returns a
 * feature's property names in property-set order, and tests compare the lists whole.
 */
package com.zentaria.core.view;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentaria.model.internal.GeomSequence;
import com.zentaria.model.internal.Model;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.View;
import com.zentaria.util.exceptions.FlException;
import java.util.List;
import org.junit.jupiter.api.Test;

class ViewOperationsTest {
  /**
   * Names each tested view kind lists after its visible properties, as the comparisons in
   * propertiesPerDimension expect.
   */
  private static final List<String> HIDDEN = List.of("drawhidestatus", "geomhidestatus", "isnew", "postviewkey",
      "workplaneclip");
  private final Model model = new Model();

  ViewOperationsTest() {
    model.geom().add(new GeomSequence("geom1", model.geom(), 3, false));
    model.geom().add(new GeomSequence("geom2", model.geom(), 2, true));
  }

  private View view(String tag, String id) {
    return model.view().create(tag, id);
  }

  private static List<String> names(PropFeature feature) {
    return List.of(feature.getOperation().getPropSet().getNames());
  }

  @Test
  void viewSettings() {
    View view = view("view1", "ModelView3D");
    // A boolean and strings are accepted, and the alpha string is read back as a number.
    view.set("renderwireframe", true).set("transparency", "on").set("alpha", "0.3");
    assertTrue(view.getBoolean("renderwireframe"));
    assertEquals(0.3, view.getDouble("alpha"));
    // postviewkey is one of the names in HIDDEN, and its annotation marks it hidden.
    assertTrue(view.getOperation().getPropSet().getFromAllProperty("postviewkey").annotate().isHidden());
  }

  @Test
  void propertiesPerDimension() {
    List<String> planar = List.of("showlabels", "showDirections", "locked");
    // The 1D, 2D and 2D result views share the planar list, while both 3D views add rendering,
    // grid and lighting settings.
    for (String id : new String[] { "ModelView1D", "ModelView2D", "ResultView2D" })
      assertEquals(concat(planar, HIDDEN), names(view(id, id)), id);
    List<String> spatial = List.of("renderwireframe", "showlabels", "showDirections", "showgrid",
        "showaxisorientation", "locked", "scenelight", "totlightintensity", "usediffuse", "usespecular",
        "globalambient", "totambient", "ambientcolor", "customambientcolor", "transparency", "alpha");
    for (String id : new String[] { "ModelView3D", "ResultView3D" })
      assertEquals(concat(spatial, HIDDEN), names(view(id, id)), id);
    View view = view("view1", "ModelView3D");
    // Axis features list limits, grid and extra lines per axis: one axis in 1D and three in 3D.
    assertEquals(List.of("xmin", "xmax", "manualgrid", "xspacing", "xextra"),
        names(view.feature().create("axis1", "Axis1D")));
    assertEquals(List.of("xmin", "xmax", "ymin", "ymax", "zmin", "zmax", "preserveaspect", "manualgrid", "xspacing",
        "yspacing", "zspacing", "xextra", "yextra", "zextra"), names(view.feature().create("axis2", "Axis3D")));
  }

  private static List<String> concat(List<String> a, List<String> b) {
    return java.util.stream.Stream.concat(a.stream(), b.stream()).toList();
  }

  @Test
  void oneCurrentViewPerGeometryAndOneGlobalCurrentView() {
    View a = view("view1", "ModelView3D");
    View b = view("view2", "ModelView3D");
    View other = view("view3", "ModelView2D");
    View result = view("view4", "ResultView3D");
    View result2 = view("view5", "ResultView2D");
    a.setCurrent(true);
    other.setCurrent(true);
    result.setCurrent(true);
    b.setCurrent(true);
    result2.setCurrent(true);
    // Current is exclusive among a, b and result, so b, set last, turns a and result off. The 2D
    // views other and result2 both stay current.
    assertFalse(a.isCurrent());
    assertTrue(b.isCurrent());
    assertTrue(other.isCurrent());
    assertFalse(result.isCurrent());
    assertTrue(result2.isCurrent());

    a.setGlobalcurrent(true);
    other.setGlobalcurrent(true);
    // Setting global current on other takes it from a.
    assertFalse(a.isGlobalcurrent());
    assertTrue(other.isGlobalcurrent());
  }

  @Test
  void axisLimitsGridAndLabelsFromTheGeometry() {
    PropFeature axis = view("view1", "ModelView2D").feature().create("axis1", "Axis2D");
    axis.set("xmin", "0").set("manualgrid", "on").set("xspacing", "0.5").set("yextra", new String[] { "1", "2" });
    // Numeric strings are converted, including the string array given for yextra.
    assertEquals(0.5, axis.getDouble("xspacing"));
    assertArrayEquals(new double[] { 1, 2 }, axis.getDoubleArray("yextra"));
    // the 2D geometry is axisymmetric: the axes are r and z
    assertEquals("X_minimum#r", axis.getOperation().getPropSet().getFromAllProperty("xmin").getLabel());
    assertEquals("X_maximum#z", axis.getOperation().getPropSet().getFromAllProperty("ymax").getLabel());
    assertEquals("Extra_X#z", axis.getOperation().getPropSet().getFromAllProperty("yextra").getLabel());
  }

  @Test
  void camera() {
    PropFeature camera = view("view1", "ModelView3D").feature().create("cam1", "Camera");
    // A new camera starts in perspective at (-3, -4, 3) with up along z.
    assertEquals("perspective", camera.getString("projection"));
    assertArrayEquals(new double[] { -3, -4, 3 }, camera.getDoubleArray("position"));
    assertArrayEquals(new double[] { 0, 0, 1 }, camera.getDoubleArray("up"));
    assertEquals(List.of("projection", "orthoscale", "zoomanglefull", "preserveaspect", "position", "target", "up",
        "rotationpoint", "viewoffset"), names(camera));
  }

  @Test
  void lightsHaveTheSettingsTheirKindGives() {
    View view = view("view1", "ModelView3D");
    PropFeature spot = view.feature().create("light1", "SpotLight");
    // The spot light adds a spread angle, and the head light has no cameracoord.
    assertEquals(List.of("spreadangle", "intensity", "specular", "color", "customcolor", "cameracoord", "showmarker"),
        names(spot));
    assertEquals(List.of("intensity", "specular", "color", "customcolor", "cameracoord", "showmarker"),
        names(view.feature().create("light2", "DirectionalLight")));
    assertEquals(List.of("intensity", "specular", "color", "customcolor", "showmarker"),
        names(view.feature().create("light3", "HeadLight")));
  }

  @Test
  void anIdThatIsNotAViewIdIsRefused() {
    assertEquals("Operation Bogus is not available here", assertThrows(FlException.class, () -> view("view1", "Bogus")).getMessage());
    // An unknown id is refused, and so is Camera, which is created as a view feature rather than a
    // view.
    assertThrows(FlException.class, () -> view("view1", "Camera"));
  }

  @Test
  void aValueOutOfItsBoundsIsRefused() {
    View view = view("view1", "ModelView3D");
    // Alpha above 1 is refused, and a camera position needs exactly three numeric entries.
    assertThrows(FlException.class, () -> view.set("alpha", "1.5"));
    PropFeature camera = view.feature().create("cam1", "Camera");
    assertThrows(FlException.class, () -> camera.set("position", new String[] { "1", "2" }));
    assertThrows(FlException.class, () -> camera.set("position", new String[] { "1", "2", "x" }));
    camera.set("position", new String[] { "1", "2", "3" });
  }
}

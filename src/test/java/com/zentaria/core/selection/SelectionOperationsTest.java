/*
 * Tests how selections compute their entities on the example's 2D geometry: box, ball, adjacency
 * and set operations, checks on levels, geometries and references, and recomputation of selections
 * that read another. sel() numbers tags in creation order, so tests refer to earlier selections as
 * sel1, sel2 and so on.
 */
package com.zentaria.core.selection;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zentaria.model.internal.GeomSequence;
import com.zentaria.model.internal.Model;
import com.zentaria.model.internal.SelectionFeature;
import com.zentaria.util.exceptions.FlException;
import java.io.IOException;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;

/** On the example's 2D geometry: two unit squares side by side, 7 edges, 6 vertices. */
class SelectionOperationsTest {
  private final Model model = new Model();

  SelectionOperationsTest() throws IOException {
    model.geom().add(GeomSequence.read("geom1", model.geom(), Path.of("example", "geom2d.txt")));
    model.geom().add(GeomSequence.read("geom2", model.geom(), Path.of("example", "geom3d.txt")));
  }

  /** Creates a selection and sets name, value pairs in order. */
  private SelectionFeature sel(String id, String... props) {
    SelectionFeature s = model.selection().create("sel" + (model.selection().size() + 1), id);
    // Values with a comma, and any value for input, add or subtract, go in as a String[] split on
    // commas, so one tag becomes a one-element array.
    for (int i = 0; i < props.length; i += 2)
      if (props[i + 1].contains(",") || props[i].equals("input") || props[i].equals("add") || props[i].equals("subtract"))
        s.set(props[i], props[i + 1].split(","));
      else
        s.set(props[i], props[i + 1]);
    return s;
  }

  private static int[] ents(SelectionFeature s) {
    return s.entities(s.dimension()[0]);
  }

  @Test
  void boxFromAllEntitiesOrFromInputSelections() {
    // At the default domain level, a box from x 0.5 to 1.5 reaches both squares.
    assertArrayEquals(new int[] { 1, 2 }, ents(sel("Box", "xmin", "0.5", "xmax", "1.5")));
    SelectionFeature left = sel("Explicit");
    left.set(new int[] { 1 });
    // With inputent set to selections, only entities of sel2 are candidates, so the same box
    // returns domain 1.
    assertArrayEquals(new int[] { 1 }, ents(sel("Box", "xmin", "0.5", "inputent", "selections", "input", "sel2")));
  }

  @Test
  void ball() {
    assertArrayEquals(new int[] { 1, 3, 5, 6 }, ents(sel("Ball", "entitydim", "1", "posx", "0.5", "posy", "0.5", "r", "0.75", "condition", "inside")));
  }

  @Test
  void adjacentAtTheSameAHigherAndALowerLevel() {
    SelectionFeature left = sel("Explicit");
    left.set(new int[] { 1 });
    // From domain 1, the same level gives its neighbour domain 2, and one level down gives its
    // edges 1, 3, 5, 6.
    assertArrayEquals(new int[] { 2 }, ents(sel("Adjacent", "input", "sel1", "outputdim", "2")));
    assertArrayEquals(new int[] { 1, 3, 5, 6 }, ents(sel("Adjacent", "input", "sel1", "outputdim", "1")));
    SelectionFeature middle = sel("Explicit");
    middle.geom("geom1", 1);
    middle.set(new int[] { 6 });
    // Going up from edge 6 returns both domains, since the squares share it.
    assertArrayEquals(new int[] { 1, 2 }, ents(sel("Adjacent", "entitydim", "1", "input", "sel4", "outputdim", "2")));

    SelectionFeature both = sel("Explicit");
    both.set(new int[] { 1, 2 });
    // With exterior off and interior on, only the edge inside the two selected domains, edge 6,
    // remains.
    assertArrayEquals(new int[] { 6 }, ents(sel("Adjacent", "input", "sel6", "outputdim", "1", "exterior", "off", "interior", "on")));
    assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 6 }, ents(sel("Adjacent", "input", "sel6", "outputdim", "0")));
  }

  @Test
  void unionIntersectionDifferenceComplement() {
    sel("Box", "entitydim", "1", "xmax", "0.5");
    sel("Box", "entitydim", "1", "ymax", "0.5");
    // From the asserted results sel1 is edges 1, 3, 5 and sel2 is 1, 2, 5, 6, 7, so their
    // difference is 3 and the complement of sel1 among the 7 edges is 2, 4, 6, 7.
    assertArrayEquals(new int[] { 1, 2, 3, 5, 6, 7 }, ents(sel("Union", "entitydim", "1", "input", "sel1,sel2")));
    assertArrayEquals(new int[] { 1, 5 }, ents(sel("Intersection", "entitydim", "1", "input", "sel1,sel2")));
    assertArrayEquals(new int[] { 3 }, ents(sel("Difference", "entitydim", "1", "add", "sel1", "subtract", "sel2")));
    assertArrayEquals(new int[] { 2, 4, 6, 7 }, ents(sel("Complement", "entitydim", "1", "input", "sel1")));
  }

  @Test
  void entityNumbersOutsideTheLevelAreRefused() {
    SelectionFeature s = sel("Explicit");
    // Entity numbers run from 1 to the level's count. The domain level has 2, so 3 is refused, and
    // on edges 7 passes while 0 fails.
    assertThrows(FlException.class, () -> s.set(new int[] { 3 }));
    s.geom("geom1", 1);
    s.set(new int[] { 7 });
    assertThrows(FlException.class, () -> s.set(new int[] { 0 }));
  }

  @Test
  void theFourBoxConditions() {
    String[] wide = { "xmin", "-1", "xmax", "1.5" };
    String[] narrow = { "xmin", "0.2", "xmax", "0.8" };
    // The wide box holds square 1 and part of square 2, so inside and allvertices keep 1 while
    // intersects and somevertex keep both. The narrow box holds no vertex, so somevertex finds
    // nothing.
    assertArrayEquals(new int[] { 1 }, ents(sel("Box", concat(wide, "condition", "inside"))));
    assertArrayEquals(new int[] { 1 }, ents(sel("Box", concat(wide, "condition", "allvertices"))));
    assertArrayEquals(new int[] { 1, 2 }, ents(sel("Box", concat(wide, "condition", "intersects"))));
    assertArrayEquals(new int[] { 1, 2 }, ents(sel("Box", concat(wide, "condition", "somevertex"))));
    assertArrayEquals(new int[] { 1 }, ents(sel("Box", concat(narrow, "condition", "intersects"))));
    assertArrayEquals(new int[0], ents(sel("Box", concat(narrow, "condition", "somevertex"))));
    // points are always selected by their vertex
    assertArrayEquals(new int[] { 1, 4 }, ents(sel("Box", "entitydim", "0", "xmax", "0.5", "condition", "inside")));
  }

  private static String[] concat(String[] a, String... b) {
    return java.util.stream.Stream.concat(java.util.Arrays.stream(a), java.util.Arrays.stream(b)).toArray(String[]::new);
  }

  @Test
  void entityLevels() {
    SelectionFeature box = sel("Box", "entitydim", "1");
    assertEquals(1, box.getEntityDim());
    assertArrayEquals(new int[] { 1 }, box.dimension());
    FlException e = assertThrows(FlException.class, () -> box.set("entitydim", 3));
    // The level cannot exceed the geometry's dimension, and the error lists the valid ones.
    assertEquals("Invalid value 3, valid: 2, 1, 0", e.getMessage());
    // a selection that another selection uses keeps its level
    sel("Union", "entitydim", "1", "input", "sel1");
    assertThrows(FlException.class, () -> box.set("entitydim", 2));
  }

  @Test
  void theReferenceCheckRefusesCyclesOtherGeometriesAndOtherLevels() {
    sel("Box");
    sel("Union", "input", "sel1");
    // sel2 already reads sel1, so letting sel1 read sel2 is refused as a cycle.
    FlException cycle = assertThrows(FlException.class, () -> model.selection().get("sel1").set("input", new String[] { "sel2" }));
    assertEquals("Circular_dependency_detected (Selection: sel2)", cycle.getMessage());
    SelectionFeature edges = sel("Box", "entitydim", "1");
    // A Union at the default domain level cannot take the edge selection sel3, nor a selection on
    // geom2.
    FlException level = assertThrows(FlException.class, () -> sel("Union", "input", "sel3"));
    assertEquals("Selection_on_wrong_geometric_entity_level (Selection: sel3)", level.getMessage());
    SelectionFeature other = sel("Explicit");
    other.geom("geom2", 2);
    FlException geom = assertThrows(FlException.class, () -> sel("Union", "input", other.tag()));
    assertEquals("Selection_on_wrong_geometry (Selection: " + other.tag() + ")", geom.getMessage());
  }

  @Test
  void dependentsAreEvaluatedAgain() {
    SelectionFeature box = sel("Box", "xmax", "0.5");
    SelectionFeature union = sel("Union", "input", "sel1");
    SelectionFeature complement = sel("Complement", "input", "sel2");
    assertArrayEquals(new int[] { 2 }, ents(complement));
    // Changing the box recomputes the union and the complement built on it. Entities set later on
    // an explicit selection likewise reach the union reading it.
    box.set("xmax", "1.5");
    assertArrayEquals(new int[] { 1, 2 }, ents(union));
    assertArrayEquals(new int[0], ents(complement));
    SelectionFeature explicit = sel("Explicit");
    SelectionFeature fromExplicit = sel("Union", "input", explicit.tag());
    explicit.set(new int[] { 2 });
    assertArrayEquals(new int[] { 2 }, ents(fromExplicit));
  }
}

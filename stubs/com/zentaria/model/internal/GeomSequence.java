// Stand-in for the host program's geometry sequence: vertex coordinates and, for each dimension, each
// entity's vertices (entities and vertices numbered from 1); adjacency and searches are computed from them.
package com.zentaria.model.internal;

import com.zentaria.util.interfaces.IUnitConverter;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GeomSequence extends ModelEntity {
  private final int sdim;
  private final boolean axisymmetric;
  /** coords[axis][vertex - 1] */
  private double[][] coords = new double[3][0];
  /** entities[dim][entity - 1] = the entity's vertex numbers; entities[0] is filled from the vertices. */
  private final List<List<int[]>> entities = new ArrayList<>();

  public GeomSequence(String tag, ModelEntityList<GeomSequence> container, int sdim, boolean axisymmetric) {
    super(tag, container);
    this.sdim = sdim;
    this.axisymmetric = axisymmetric;
    for (int d = 0; d <= sdim; d++)
      entities.add(new ArrayList<>());
  }

  /**
   * Reads a geometry: a line "sdim N" (and "axisymmetric" where it is), then "vertices" with one line of
   * coordinates a vertex, then for each dimension d from 1 "entities d" with one line of vertex numbers an entity.
   */
  public static GeomSequence read(String tag, ModelEntityList<GeomSequence> container, Path file) throws IOException {
    List<String> lines = new ArrayList<>();
    for (String line : Files.readAllLines(file))
      if (!line.isBlank() && !line.trim().startsWith("#"))
        lines.add(line.trim());
    int sdim = Integer.parseInt(lines.get(0).split("\\s+")[1]);
    GeomSequence g = new GeomSequence(tag, container, sdim, lines.contains("axisymmetric"));
    List<double[]> vertices = new ArrayList<>();
    int dim = -1;
    for (String line : lines.subList(1, lines.size())) {
      String[] f = line.split("\\s+");
      if (f[0].equals("vertices"))
        dim = 0;
      else if (f[0].equals("entities"))
        dim = Integer.parseInt(f[1]);
      else if (dim == 0)
        vertices.add(Arrays.stream(f).mapToDouble(Double::parseDouble).toArray());
      else if (dim > 0)
        g.entities.get(dim).add(Arrays.stream(f).mapToInt(Integer::parseInt).toArray());
    }
    g.coords = new double[sdim][vertices.size()];
    for (int v = 0; v < vertices.size(); v++) {
      g.entities.get(0).add(new int[] { v + 1 });
      for (int i = 0; i < sdim; i++)
        g.coords[i][v] = vertices.get(v)[i];
    }
    return g;
  }

  public int getSDim() {
    return sdim;
  }

  public boolean isAxisymmetric() {
    return axisymmetric;
  }

  /** The spatial frame: coordinates r, phi, z in an axisymmetric geometry, else x, y, z. */
  public Frame getSpatialFrame() {
    return getFrame(FrameType.spatial.name());
  }

  /** The frame of the name: the spatial and material frames have the geometry's coordinate names. */
  public Frame getFrame(String name) {
    return new Frame(axisymmetric ? new String[] { "r", "phi", "z" } : new String[] { "x", "y", "z" }, name);
  }

  /** The stand-in's geometries are all undeformed main geometries. */
  public boolean isMainGeometry() {
    return true;
  }

  public boolean isDeformed() {
    return false;
  }

  public GeomSequence getUndefGeom() {
    return this;
  }

  public String lengthUnit() {
    return "m";
  }

  public IUnitConverter getUnitConverter() {
    return getModel().getUnitConverter();
  }

  public boolean isInModel() {
    for (GeomSequence g : getModel().geom())
      if (g == this)
        return true;
    return false;
  }

  public int getNVertices() {
    return coords[0].length;
  }

  public double[][] getVertexCoord() {
    return coords;
  }

  public int[] getNEntities() {
    return entities.stream().mapToInt(List::size).toArray();
  }

  /** The largest extent of the geometry along an axis. */
  public double getGScale() {
    double scale = 0;
    for (double[] axis : coords)
      if (axis.length > 0)
        scale = Math.max(scale, Arrays.stream(axis).max().getAsDouble() - Arrays.stream(axis).min().getAsDouble());
    return scale;
  }

  private boolean contains(int[] outer, int[] inner) {
    for (int v : inner)
      if (Arrays.stream(outer).noneMatch(w -> w == v))
        return false;
    return true;
  }

  /**
   * adj[e] = the entities of dimension to adjacent to entity e of dimension from (adj[0] unused): on its boundary
   * for a lower dimension, having it on their boundary for a higher one, and sharing a boundary entity (two
   * vertices sharing an edge) for the same dimension.
   */
  public int[][] getAdj(int from, int to) {
    List<int[]> a = entities.get(from);
    List<int[]> b = entities.get(to);
    int[][] adj = new int[a.size() + 1][];
    adj[0] = new int[0];
    for (int i = 0; i < a.size(); i++) {
      List<Integer> res = new ArrayList<>();
      for (int j = 0; j < b.size(); j++) {
        boolean adjacent;
        if (to < from)
          adjacent = contains(a.get(i), b.get(j));
        else if (to > from)
          adjacent = contains(b.get(j), a.get(i));
        else if (i == j)
          adjacent = false;
        else {
          int[] ai = a.get(i);
          int[] bj = b.get(j);
          List<int[]> shared = from == 0 ? entities.get(1) : entities.get(from - 1);
          adjacent = shared.stream().anyMatch(s -> from == 0 ? contains(s, ai) && contains(s, bj)
              : contains(ai, s) && contains(bj, s));
        }
        if (adjacent)
          res.add(j + 1);
      }
      adj[i + 1] = res.stream().mapToInt(Integer::intValue).toArray();
    }
    return adj;
  }

  /** The bounding box of an entity's vertices: box[axis] = {min, max}. */
  public double[][] box(int dim, int entity) {
    double[][] box = new double[sdim][];
    for (int i = 0; i < sdim; i++) {
      double[] axis = coords[i];
      int[] vs = entities.get(dim).get(entity - 1);
      box[i] = new double[] { Arrays.stream(vs).mapToDouble(v -> axis[v - 1]).min().getAsDouble(),
          Arrays.stream(vs).mapToDouble(v -> axis[v - 1]).max().getAsDouble() };
    }
    return box;
  }

  /** The candidates whose vertex bounding box is inside, or intersects, range {xmin, xmax, ymin, ymax, ...}. */
  public int[] findEntitiesInBox(int level, double[] range, int dim, boolean inside, int[] candidates) {
    return Arrays.stream(candidates).filter(e -> {
      double[][] box = box(dim, e);
      for (int i = 0; i < sdim; i++) {
        double lo = range[2 * i];
        double hi = range[2 * i + 1];
        if (inside ? box[i][0] < lo || box[i][1] > hi : box[i][1] < lo || box[i][0] > hi)
          return false;
      }
      return true;
    }).toArray();
  }

  /** The candidates whose vertex bounding box is inside, or intersects, the ball. */
  public int[] findEntitiesInBall(int level, double[] center, double r, int dim, boolean inside, int[] candidates) {
    return Arrays.stream(candidates).filter(e -> {
      double[][] box = box(dim, e);
      double near = 0;
      double far = 0;
      for (int i = 0; i < sdim; i++) {
        double c = center[i];
        double dNear = Math.max(0, Math.max(box[i][0] - c, c - box[i][1]));
        double dFar = Math.max(Math.abs(c - box[i][0]), Math.abs(c - box[i][1]));
        near += dNear * dNear;
        far += dFar * dFar;
      }
      return (inside ? Math.sqrt(far) : Math.sqrt(near)) <= r;
    }).toArray();
  }
}

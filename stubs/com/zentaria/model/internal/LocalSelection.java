// Stand-in for the host program's selection of a feature: a geometry, a level and entities, under a filter.
package com.zentaria.model.internal;

import com.zentaria.model.selections.ISelectionFilter;
import com.zentaria.model.selections.SelectionFilterAdapter;
import com.zentaria.util.methods.ArrayUtil;

import java.util.Arrays;

public class LocalSelection implements Selection {
  private Model model;
  private final PropFeature feature;
  private String component;
  private String geomTag;
  private int level = -1;
  private int[] entities = new int[0];
  private boolean global;
  private boolean wholeGeom;
  private boolean inheriting;
  private ISelectionFilter filter = new SelectionFilterAdapter();

  /** The selection of a feature. */
  public LocalSelection(PropFeature feature) {
    this.model = feature.getModel();
    this.feature = feature;
  }

  /** A selection of the model, not of a feature. */
  public LocalSelection(Model model) {
    this.model = model;
    this.feature = null;
  }

  private ModelNode node() {
    return feature != null ? feature.getParentModel() : model.modelNode(component == null ? model.modelNode().tag() : component);
  }

  private GeomSequence geometry() {
    return geomTag == null ? node().getGeom() : model.geom().get(geomTag);
  }

  public int[] entities(int dim) {
    return dim == level ? entities.clone() : new int[0];
  }

  public int[] dimension() {
    return level < 0 ? new int[0] : new int[] { level };
  }

  public String geom() {
    return geometry() == null ? null : geometry().tag();
  }

  public LocalSelection geom(String tag, int dim) {
    geomTag = tag;
    level = dim;
    entities = new int[0];
    global = false;
    wholeGeom = false;
    return this;
  }

  /** Selects the level of the selection's geometry. */
  public LocalSelection geom(int dim) {
    return geom(geom(), dim);
  }

  public void geom(String tag) {
    geom(tag, -1);
    wholeGeom = true;
  }

  public void allGeom() {
    geom(geom());
  }

  /** Selects every entity of the level. */
  public LocalSelection all() {
    entities = ArrayUtil.range(1, 1, geometry().getNEntities()[level]);
    return this;
  }

  public void set(int[] entities) {
    this.entities = Arrays.stream(entities).sorted().distinct().toArray();
  }

  public void clear() {
    entities = new int[0];
  }

  public String model() {
    return component == null ? node().tag() : component;
  }

  public void model(String component) {
    this.component = component;
  }

  @Override
  public void setModelRef(Model model) {
    this.model = model;
  }

  public boolean isGlobal() {
    return global;
  }

  public void global() {
    global = true;
  }

  public boolean isGeom() {
    return wholeGeom;
  }

  public boolean isInheriting() {
    return inheriting;
  }

  public void inherit(boolean inherit) {
    inheriting = inherit;
  }

  public ISelectionFilter getSelectionFilter() {
    return filter;
  }

  public void setSelectionFilter(ISelectionFilter filter) {
    this.filter = filter;
  }

  @Override
  public String toString() {
    return global ? "global" : wholeGeom ? "geometry " + geom() : "geometry " + geom() + ", level " + level + ", entities "
        + Arrays.toString(entities);
  }

}

// Stand-in for the host program's selection feature: a geometry, an entity level and the selected entities.
// After geom(tag, in, out, flags) the entities set are at level in, and the selection holds their exterior
// and/or interior boundaries at level out, computed from the geometry's adjacency.
package com.zentaria.model.internal;

import com.zentaria.model.internal.events.ENTITY_EVENT_TYPES;
import com.zentaria.model.operations.ISelectionOperation;
import com.zentaria.util.exceptions.FlException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

public class SelectionFeature extends PropFeature implements Selection {
  /** Attribute number of the selected entities in entity events. */
  public static final int ENTITIES = 19;

  private GeomSequence geom;
  private int level;
  private int[] entities = new int[0];
  private int boundaryOf = -1;
  private List<String> boundaryFlags = List.of();
  private int entityDim;
  private int outputDim;
  private boolean editing;

  public SelectionFeature(String tag, ModelEntityList<?> container) {
    super(tag, container);
    geom = getParentModel().getGeom();
    level = geom == null ? 0 : geom.getSDim();
    entityDim = level;
  }

  public GeomSequence getGeomSequence() {
    return geom;
  }

  /** Assigns the geometry and the entity level; the selection is then empty. */
  public SelectionFeature geom(String geomTag, int dim) {
    geom = getModel().geom().get(geomTag);
    level = dim;
    boundaryOf = -1;
    entities = new int[0];
    return this;
  }

  public String geom() {
    return geom == null ? null : geom.tag();
  }

  public void geom(String geomTag) {
    geom(geomTag, getModel().geom().get(geomTag).getSDim());
  }

  public boolean isGlobal() {
    return false;
  }

  public void global() {
  }

  public boolean isGeom() {
    return false;
  }

  public boolean isInheriting() {
    return false;
  }

  public void inherit(boolean inherit) {
  }

  /** The boundaries at level out of the entities at level in that are set next; flags: exterior, interior. */
  public void geom(String geomTag, int in, int out, String[] flags) {
    geom(geomTag, out);
    boundaryOf = in;
    boundaryFlags = List.of(flags);
  }

  /** Sets the entities, numbers 1..N of the level they are set at; another number is refused. */
  public void set(int[] entities) {
    int at = boundaryOf < 0 ? level : boundaryOf;
    for (int e : entities)
      if (geom != null && (e < 1 || e > geom.getNEntities()[at]))
        throw new FlException("Entity " + e + " is not among 1.." + geom.getNEntities()[at] + " at level " + at);
    this.entities = Arrays.stream(entities).sorted().distinct().toArray();
    getModel().getModelEventManager().fireEntityEvent(this, ENTITY_EVENT_TYPES.ATTRIBUTE, ENTITIES);
  }

  public int[] entities(int dim) {
    if (dim != level)
      return new int[0];
    if (boundaryOf < 0)
      return entities.clone();
    int[][] up = geom.getAdj(boundaryOf - 1, boundaryOf);
    TreeSet<Integer> exterior = new TreeSet<>();
    TreeSet<Integer> interior = new TreeSet<>();
    for (int b = 1; b < up.length; b++) {
      long in = Arrays.stream(up[b]).filter(e -> Arrays.stream(entities).anyMatch(s -> s == e)).count();
      if (in >= 1 && (in < up[b].length || up[b].length == 1))
        exterior.add(b);
      else if (in >= 2)
        interior.add(b);
    }
    if (level < boundaryOf - 1) {
      int[][] down = geom.getAdj(boundaryOf - 1, level);
      TreeSet<Integer> lowExterior = new TreeSet<>();
      exterior.forEach(b -> Arrays.stream(down[b]).forEach(lowExterior::add));
      interior.clear();
      int[][] all = geom.getAdj(boundaryOf, level);
      for (int e : entities)
        Arrays.stream(all[e]).filter(v -> !lowExterior.contains(v)).forEach(interior::add);
      exterior = lowExterior;
    }
    TreeSet<Integer> result = new TreeSet<>();
    if (boundaryFlags.contains("exterior"))
      result.addAll(exterior);
    if (boundaryFlags.contains("interior"))
      result.addAll(interior);
    return result.stream().mapToInt(Integer::intValue).toArray();
  }

  /** The levels the selection has entities at. */
  public int[] dimension() {
    return geom == null ? new int[0] : new int[] { level };
  }

  public int getEntityDim() {
    return entityDim;
  }

  public void setEntityDim(int entityDim) {
    this.entityDim = entityDim;
  }

  public int getOutputDim() {
    return outputDim;
  }

  public void setOutputDim(int outputDim) {
    this.outputDim = outputDim;
  }

  public void enableEditing() {
    editing = true;
  }

  public void disableEditing() {
    editing = false;
  }

  /** The selections of this list that the named property refers to. */
  public List<Selection> getReferenceArray(String name) {
    List<Selection> refs = new ArrayList<>();
    for (String tag : getStringArray(name))
      refs.add((SelectionFeature) getContainer().get(tag));
    return refs;
  }

  public void setDirty() {
    ((ISelectionOperation) getOperation()).setDirty(true);
  }

  public void updateSelection() {
    ((ISelectionOperation) getOperation()).updateSelection(this);
  }
}

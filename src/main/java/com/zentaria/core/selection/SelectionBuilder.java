/*
 * Supplies the blocks of properties that selection operations combine into their property sets.
 * Each block's collectProps registers properties for one feature and takes its defaults from the
 * space dimension of the feature's geometry, which is 0 when it has none. The coordinate
 * properties of the box limits and the ball centre hang under a hidden showdimprops choice, and
 * that choice decides how many axes show. Input selections become ReferenceArrayProperty values,
 * checked against the selection list that holds the feature.
 */
package com.zentaria.core.selection;

import com.zentaria.core.props.BasePropBlock;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.SelectionFeature;
import com.zentaria.model.internal.SelectionList;
import com.zentaria.model.operations.ReferenceArrayProperty;
import com.zentaria.nativeutil.properties.BooleanProp;
import com.zentaria.nativeutil.properties.ChoiceProp;
import com.zentaria.nativeutil.properties.DoubleProp;
import com.zentaria.nativeutil.properties.IntProp;
import com.zentaria.nativeutil.properties.PropertySet;

/**
 * The blocks of properties that the selection operations are built from.
 */
public class SelectionBuilder
{
  private static final String[] AXES = { "x", "y", "z" };

  private static int sdim(PropFeature feature)
  {
    // Every block that calls this needs a SelectionFeature. With no geometry set, the dimension is
    // 0.
    SelectionFeature selection = (SelectionFeature) feature;
    return selection.getGeomSequence() == null ? 0 : selection.getGeomSequence().getSDim();
  }

  private static ReferenceArrayProperty inputProp(String name, String label, PropFeature feature)
  {
    // References are checked against the feature's own container, which must be a SelectionList.
    return new ReferenceArrayProperty(name, label, new SelectionReferenceCheck(feature, (SelectionList) feature.getContainer()));
  }

  private static DoubleProp axisProp(PropFeature feature, int axis, String name, String label, double defaultValue)
  {
    DoubleProp prop = new DoubleProp(name, label, defaultValue);
    // The annotation receives the axis index, while every axis shares the one label passed in,
    // such as X_minimum.
    prop.annotate().add(new SelectionAxisPropName(axis, feature, label));
    return prop;
  }

  /** showdimprops: how many axes the geometry has; the properties of axis i show from i + 1 axes on. */
  private static ChoiceProp showDimProps(PropFeature feature, DoubleProp[][] perAxis)
  {
    String[] dims = { "1", "2", "3" };
    // The default is the geometry's dimension, raised to at least 1: a 2D geometry gives 2, and no
    // geometry gives 1.
    ChoiceProp show = new ChoiceProp("showdimprops", "Dimensions", String.valueOf(Math.max(1, sdim(feature))), dims, dims);
    show.annotate().hide();
    // The properties of axis i register under every value from i + 1 on: x under 1, 2 and 3, y
    // under 2 and 3, and z only under 3. So a value of 2 shows x and y.
    for (int i = 0; i < perAxis.length; i++)
      for (int d = i; d < dims.length; d++)
        for (DoubleProp prop : perAxis[i])
          show.registerProp(dims[d], prop);
    return show;
  }

  /** The geometric entity level of the selection. */
  public static class EntityLevel extends BasePropBlock
  {
    public EntityLevel()
    {
      super("entitylevel", "Geometric_entity_level");
    }

    public void collectProps(PropertySet props, PropFeature feature)
    {
      // The level defaults to the geometry's space dimension, or 0 with no geometry.
      props.registerProp(new IntProp("entitydim", "Level", sdim(feature), new SelectionFeatureProperties((SelectionFeature) feature, true)));
    }
  }

  /** All entities of the level, or the entities of input selections. */
  public static class InputEntities extends BasePropBlock
  {
    private final AbstractSelectionOperation operation;

    public InputEntities(AbstractSelectionOperation operation)
    {
      super("inputentities", "Input_entities");
      this.operation = operation;
    }

    public void collectProps(PropertySet props, PropFeature feature)
    {
      // The input reference shows only when inputent is selections; all is the default.
      ChoiceProp inputent = new ChoiceProp("inputent", "Entities", "all", new String[] { "all", "selections" }, new String[] { "All", "From_selections" });
      inputent.registerProp("selections", inputProp("input", this.operation.getGroupName("input"), feature));
      props.registerProp(inputent);
    }
  }

  /** The limits of the box; showdimprops tells how many of them the geometry shows. */
  public static class BoxLimits extends BasePropBlock
  {
    public BoxLimits(AbstractSelectionOperation operation)
    {
      super("boxlimits", "Box_limits");
    }

    public void collectProps(PropertySet props, PropFeature feature)
    {
      DoubleProp[][] limits = new DoubleProp[AXES.length][];
      // Minimum limits default to negative infinity and maximum limits to positive infinity, so an
      // axis left unset does not narrow the box. The names are xmin, xmax, ymin and so on.
      for (int i = 0; i < AXES.length; i++)
        limits[i] = new DoubleProp[] { axisProp(feature, i, AXES[i] + "min", "X_minimum", Double.NEGATIVE_INFINITY),
            axisProp(feature, i, AXES[i] + "max", "X_maximum", Double.POSITIVE_INFINITY) };
      props.registerProp(showDimProps(feature, limits));
    }
  }

  /** The centre of the ball. */
  public static class BallCenter extends BasePropBlock
  {
    public BallCenter(AbstractSelectionOperation operation)
    {
      super("ballcenter", "Ball_center");
    }

    public void collectProps(PropertySet props, PropFeature feature)
    {
      DoubleProp[][] center = new DoubleProp[AXES.length][];
      // The centre coordinates posx, posy and posz default to 0, and z shows only in 3D.
      for (int i = 0; i < AXES.length; i++)
        center[i] = new DoubleProp[] { axisProp(feature, i, "pos" + AXES[i], "X", 0.0) };
      props.registerProp(showDimProps(feature, center));
    }
  }

  /** The radius of the ball. */
  public static class BallRadius extends BasePropBlock
  {
    public BallRadius(AbstractSelectionOperation operation)
    {
      super("ballradius", "Ball_radius");
    }

    public void collectProps(PropertySet props, PropFeature feature)
    {
      // The radius defaults to 0.
      props.registerProp(new DoubleProp("r", "Radius", 0.0));
    }
  }

  /** Which entities a box or ball selects. */
  public static class OutputEntities extends BasePropBlock
  {
    public enum Type { BOX, BALL }

    private final Type type;

    public OutputEntities(Type type)
    {
      super("outputentities", "Output_entities");
      this.type = type;
    }

    public void collectProps(PropertySet props, PropFeature feature)
    {
      String shape = this.type == Type.BOX ? "box" : "ball";
      // The default is intersects. The labels name the box or the ball according to the block's
      // type.
      props.registerProp(new ChoiceProp("condition", "Include_entity_if", "intersects",
          new String[] { "inside", "intersects", "somevertex", "allvertices" },
          new String[] { "Entity_inside_" + shape, "Entity_intersects_" + shape, "Some_vertex_inside_" + shape, "All_vertices_inside_" + shape }));
    }
  }

  /** The input selections of a set operation: one array for each of its input names. */
  public static class InputSelectionsBlock extends BasePropBlock
  {
    public InputSelectionsBlock()
    {
      super("inputselections", "Input_selections");
    }

    public void collectProps(PropertySet props, PropFeature feature)
    {
      AbstractSelectionOperation operation = (AbstractSelectionOperation) feature.getOperation();
      // Registers one reference array for each input name of the operation, each labelled with its
      // group name.
      for (String name : operation.getInputNames())
        props.registerProp(inputProp(name, operation.getGroupName(name), feature));
    }
  }

  /** The level and the selections whose adjacent entities are selected. */
  public static class AdjacentInput extends BasePropBlock
  {
    private final AbstractSelectionOperation operation;

    public AdjacentInput(AbstractSelectionOperation operation)
    {
      super("adjacentinput", "Input_entities");
      this.operation = operation;
    }

    public void collectProps(PropertySet props, PropFeature feature)
    {
      props.registerProp(new IntProp("entitydim", "Level", sdim(feature), new SelectionFeatureProperties((SelectionFeature) feature, true)));
      props.registerProp(inputProp("input", this.operation.getGroupName("input"), feature));
    }
  }

  /** The level of the adjacent entities, and for a lower level which boundaries. */
  public static class AdjacentOutput extends BasePropBlock
  {
    public AdjacentOutput(AbstractSelectionOperation operation)
    {
      super("adjacentoutput", "Output_entities");
    }

    public void collectProps(PropertySet props, PropFeature feature)
    {
      // The output level defaults to one below the geometry's dimension, but not below 0: a
      // dimension of 3 gives 2, and no geometry gives 0.
      props.registerProp(new IntProp("outputdim", "Level", Math.max(0, sdim(feature) - 1), new AdjacentDimensionProperties((SelectionFeature) feature)));
      // Exterior boundaries are included by default and interior ones are left out.
      props.registerProp(new BooleanProp("exterior", "Exterior_boundaries", true));
      props.registerProp(new BooleanProp("interior", "Interior_boundaries", false));
    }
  }
}

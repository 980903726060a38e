/*
 * Selects entities of a chosen dimension by an axis-aligned box. The bounds are widened by a
 * tolerance scaled to the geometry. The intersects/inside conditions go to the geometry sequence's
 * box search at the current render level. Vertex conditions mark each vertex lying within the
 * limits on every used axis, then filter entities by those marks. Like the ball operation, it
 * listens to the rendering-detail preference to re-evaluate its one feature and stops on dispose.
 */
package com.zentaria.core.selection;

import com.zentaria.core.props.BasePropBlock;
import com.zentaria.model.internal.GeomSequence;
import com.zentaria.model.internal.SelectionFeature;
import com.zentaria.nativeutil.data.RenderLevel;
import com.zentaria.nativeutil.preferences.Preferences;
import com.zentaria.util.classes.CsBitSet;
import com.zentaria.util.exceptions.FlException;
import com.zentaria.util.methods.ArrayUtil;

public class BoxSelectionOperation extends ComputedSelectionOperation
  implements com.zentaria.nativeutil.preferences.PreferenceChangeListener
{
  /**
   * The feature re-evaluated on preference changes; set after creation and cleared on dispose.
   */
  private SelectionFeature feature = null;

  public BoxSelectionOperation(SelectionOperationID opID) {
    super(opID);
  }

  protected BasePropBlock[] createBuilders(SelectionFeature sel)
  {
    return new BasePropBlock[] { new SelectionBuilder.EntityLevel(), new SelectionBuilder.InputEntities(this), new SelectionBuilder.BoxLimits(this), new SelectionBuilder.OutputEntities(SelectionBuilder.OutputEntities.Type.BOX) };
  }

  public String[] getInputNames()
  {
    return new String[] { "input" };
  }

  public String getGroupName(String inputTag) {
    return "Selections";
  }

  public String getShortName() {
    return "box";
  }

  public String getDescription() {
    return "Box";
  }

  protected void computeResult(SelectionFeature sel) {
    GeomSequence gs = sel.getGeomSequence();
    int sdim = gs.getSDim();

    int outdim = sel.getInt("entitydim");
    String condition = sel.getString("condition");
    // Three slots are always filled, but only the first sdim take part in any test.
    double[] min = new double[3];
    double[] max = new double[3];

    // Each limit is pushed outward by the tolerance. Example: scale 1 gives 1e-12, so a vertex at
    // x=1+1e-13 still lies within xmax=1.
    double tol = gs.getGScale() * 1.0E-012D;
    min[0] = (sel.getDouble("xmin") - tol);
    min[1] = (sel.getDouble("ymin") - tol);
    min[2] = (sel.getDouble("zmin") - tol);
    max[0] = (sel.getDouble("xmax") + tol);
    max[1] = (sel.getDouble("ymax") + tol);
    max[2] = (sel.getDouble("zmax") + tol);

    // A vertex selection can only use the per-vertex test.
    if (outdim == 0) {
      condition = "somevertex";
    }

    // In 1D an edge is inside exactly when both endpoints are, so the vertex test is used.
    if ((sdim == 1) && (outdim == 1) && 
      (condition.equals("inside"))) {
      condition = "allvertices";
    }

    boolean selected = !sel.getString("inputent").equals("all");
    int[] entities;
   
    if (selected) {
      entities = collectEntities(sel, getInputNames()[0], outdim);
    }
    else
    {
      // Covers all ids from 1 to the entity count, e.g. {1,2,3} for 3 entities.
      entities = ArrayUtil.range(1, 1, gs.getNEntities()[outdim]);
    }

    int[] res;
    if ((condition.equals("intersects")) || (condition.equals("inside")))
    {
      double[] bounds;
      // Bounds are laid out as min,max per axis, x first; any other space dimension is rejected.
      switch (sdim)
      {
      case 1:
        bounds = new double[] { min[0], max[0] };
        break;
      case 2:
        bounds = new double[] { min[0], max[0], min[1], max[1] };

        break;
      case 3:
        bounds = new double[] { min[0], max[0], min[1], max[1], min[2], max[2] };

        break;
      default:
        throw new FlException("Internal selection error");
      }

      RenderLevel renderLevel = Preferences.getRenderLevel();

      // The coarse level is raised to normal for this search.
      if (renderLevel == RenderLevel.COARSE) {
        renderLevel = RenderLevel.NORMAL;
      }
      boolean inside = condition.equals("inside");

      res = gs.findEntitiesInBox(renderLevel.level, bounds, outdim, inside, entities);
    }
    else
    {
      int numVert = gs.getNVertices();
      // Vertices are numbered from 1, so bit m+1 marks coordinate column m.
      CsBitSet vertexSet = new CsBitSet(numVert + 1);
      vertexSet.setAll(false);

      double[][] vertices = gs.getVertexCoord();

      for (int m = 0; m < vertices[0].length; m++) {
        boolean inBox = true;
        for (int i = 0; i < sdim; i++) {
          double dx = vertices[i][m];
          // The first coordinate outside its limits ends the check for that vertex.
          if ((dx < min[i]) || (dx > max[i])) {
            inBox = false;
            break;
          }
        }
        if (inBox) {
          vertexSet.set(m + 1);
        }
      }
      // The flag is true only for allvertices.
      res = filterEntities(gs, outdim, condition.equals("allvertices"), vertexSet, entities);
    }

    sel.set(res);
  }

  protected void postCreateInitThis(SelectionFeature sel)
  {
    evaluateSelection(sel);
    this.feature = sel;
    // Registering after storing the feature lets preferenceChanged evaluate it.
    Preferences.getInstance().getPreferenceChangeManager().addListener("graphics.rendering.detail", this);
  }

  public void preferenceChanged(String key, String value1)
  {
    evaluateSelection(this.feature);
  }

  public void disposeThis(boolean recursive)
  {
    Preferences.getInstance().getPreferenceChangeManager().removeListener("graphics.rendering.detail", this);
    this.feature = null;
    super.disposeThis(recursive);
  }

  protected void resetDependents(SelectionFeature sel)
  {
    GeomSequence sequence = sel.getGeomSequence();
    int sdim = sequence.getSDim();

    // Any space dimension other than 1 or 2 shows the 3D properties.
    String value = "3";
    switch (sdim) {
    case 1:
      value = "1";
      break;
    case 2:
      value = "2";
    }

    // Set on the operation's shared property set, not on the feature.
    this.propSet.set("showdimprops", value);
  }
}

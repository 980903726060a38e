package com.zentaria.core.selection;

import com.zentaria.core.props.BasePropBlock;
import com.zentaria.model.internal.GeomSequence;
import com.zentaria.model.internal.SelectionFeature;
import com.zentaria.nativeutil.data.RenderLevel;
import com.zentaria.nativeutil.preferences.Preferences;
import com.zentaria.util.classes.CsBitSet;
import com.zentaria.util.exceptions.FlException;
import com.zentaria.util.methods.ArrayUtil;

public class BoxSelectionOperation extends AbstractSelectionOperation2
  implements com.zentaria.nativeutil.preferences.PreferenceChangeListener
{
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
    double[] range = new double[3];
    double[] range2 = new double[3];

    double tol = gs.getGScale() * 1.0E-012D;
    range[0] = (sel.getDouble("xmin") - tol);
    range[1] = (sel.getDouble("ymin") - tol);
    range[2] = (sel.getDouble("zmin") - tol);
    range2[0] = (sel.getDouble("xmax") + tol);
    range2[1] = (sel.getDouble("ymax") + tol);
    range2[2] = (sel.getDouble("zmax") + tol);

    if (outdim == 0) {
      condition = "somevertex";
    }

    if ((sdim == 1) && (outdim == 1) && 
      (condition.equals("inside"))) {
      condition = "allvertices";
    }

    boolean selected = sel.getString("inputent").equals("all") ? false : true;
    int[] entities;
   
    if (selected) {
      entities = collectEntities(sel, getInputNames()[0], outdim);
    }
    else
    {
      entities = ArrayUtil.range(1, 1, gs.getNEntities()[outdim]);
    }

    int[] res;
    if ((condition.equals("intersects")) || (condition.equals("inside")))
    {
      double[] range3;
      switch (sdim)
      {
      case 1:
        range3 = new double[] { range[0], range2[0] };
        break;
      case 2:
        range3 = new double[] { range[0], range2[0], range[1], range2[1] };

        break;
      case 3:
        range3 = new double[] { range[0], range2[0], range[1], range2[1], range[2], range2[2] };

        break;
      default:
        throw new FlException("Internal selection error");
      }

      RenderLevel renderLevel = Preferences.getRenderLevel();

      if (renderLevel == RenderLevel.COARSE) {
        renderLevel = RenderLevel.NORMAL;
      }
      boolean inside = condition.equals("inside");

      res = gs.findEntitiesInBox(renderLevel.level, range3, outdim, inside, entities);
    }
    else
    {
      int numVert = gs.getNVertices();
      CsBitSet vertexSet = new CsBitSet(numVert + 1);
      vertexSet.setAll(false);

      double[][] vertices = gs.getVertexCoord();
      int sdim2 = sdim;

      for (int m = 0; m < vertices[0].length; m++) {
        boolean tf = true;
        for (int i = 0; i < sdim2; i++) {
          double dx = vertices[i][m];
          if ((dx < range[i]) || (dx > range2[i])) {
            tf = false;
            break;
          }
        }
        if (tf) {
          vertexSet.set(m + 1);
        }
      }
      res = filterEntities(gs, outdim, condition.equals("allvertices"), vertexSet, entities);
    }

    sel.set(res);
  }

  protected void initialize2(SelectionFeature sel)
  {
    evaluateSelection(sel);
    this.feature = sel;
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

    String value = "3";
    switch (sdim) {
    case 1:
      value = "1";
      break;
    case 2:
      value = "2";
    }

    this.propSet.set("showdimprops", value);
  }
}

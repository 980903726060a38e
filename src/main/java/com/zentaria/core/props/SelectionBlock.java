/*
 * Base for property blocks that drive a feature's selection. Subclasses build a selection filter,
 * and applySelectionFilter installs it on the feature and picks a starting selection. The selected
 * flag is only stored and read back, and isSelection is final, so every such block reports itself
 * as a selection.
 */
package com.zentaria.core.props;

import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.selections.ISelectionFilter;
import com.zentaria.nativeutil.properties.PropertySet;
import com.zentaria.util.methods.ArrayUtil;

import java.util.Arrays;

public abstract class SelectionBlock extends BasePropBlock
  implements SelectionPropBlock
{
  private boolean allGeom;
  private boolean allowAllGeomOption;
  private boolean selected;

  public SelectionBlock(String name, String title, boolean allowAllGeomOption)
  {
    super(name, title);
    this.allGeom = false;
    this.selected = false;

    this.allowAllGeomOption = allowAllGeomOption;
  }

  public boolean isAllGeom()
  {
    return this.allGeom;
  }

  public void setSelected(boolean selected)
  {
    this.selected = selected;
  }

  public boolean isSelected()
  {
    return this.selected;
  }

  public final boolean isSelection()
  {
    return true;
  }

  public abstract ISelectionFilter createSelectionFilter(PropFeature feature);

  public void applySelectionFilter(PropFeature feature)
  {
    ISelectionFilter prevSelectionFilter = feature.selection().getSelectionFilter();
    ISelectionFilter selectionFilter = createSelectionFilter(feature);
    // A filter with the same allowed geometries and entity dimensions keeps the current selection
    // instead of clearing it.
    if ((Arrays.equals(selectionFilter.getAllowedGeometries(), prevSelectionFilter.getAllowedGeometries())) && (Arrays.equals(selectionFilter.getAllowedEDims(), prevSelectionFilter.getAllowedEDims())))
    {
      return;
    }

    // Cleared before the new filter is set, so entities chosen under the old filter are dropped.
    feature.selection().clear();

    feature.selection().setSelectionFilter(selectionFilter);

    if (selectionFilter.getAllowedGeometries().length > 0)
    {
      if (isAllGeom())
      {
        feature.selection().allGeom();
      }
      else
      {
        int[] dim = selectionFilter.getAllowedEDims();
        // Selects the whole geometry at the highest allowed entity dimension, e.g. dimensions {1,
        // 2} select level 2; with no dimensions nothing is selected.
        if (dim.length > 0)
          feature.selection().geom(ArrayUtil.max(dim));
      }
    }
  }

  public void collectProps(PropertySet ps, PropFeature feature)
  {
  }

  public String[] getExtraProps()
  {
    return new String[0];
  }
}

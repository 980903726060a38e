/*
 * Supplies the allowed entity dimensions of a selection feature as integers, with string forms and
 * entity-name descriptions derived from that same list. Validity is membership in the list, which
 * is rebuilt on each call, so it follows the current geometry and named-selection state.
 */
package com.zentaria.core.selection;

import com.zentaria.model.internal.SavePointSelection;
import com.zentaria.model.internal.SelectionFeature;
import com.zentaria.model.util.SelectionModelUtil;
import com.zentaria.nativeutil.properties.AllowedIntValues;
import com.zentaria.util.methods.EntityNameMethods;
import com.zentaria.util.methods.ArrayUtil;
import com.zentaria.util.methods.StringArrayUtil;

public class SelectionFeatureProperties extends AllowedIntValues
{
  protected final SelectionFeature feature;
  private final boolean allowNamedSelection;

  public SelectionFeatureProperties(SelectionFeature feature, boolean allowNamedSelection)
  {
    this.feature = feature;
    this.allowNamedSelection = allowNamedSelection;
  }

  public String[] getAllowedValues()
  {
    return StringArrayUtil.toStringArray(getAllowedInts());
  }

  public String[] getDescriptions()
  {
    // Descriptions fall back to three space dimensions when there is no geometry sequence.
    int sdim = 3;
    if (this.feature.getGeomSequence() != null) {
      sdim = this.feature.getGeomSequence().getSDim();
    }
    int[] dims = getAllowedInts();
    String[] res = new String[dims.length];

    for (int i = 0; i < dims.length; i++)
    {
      String value = EntityNameMethods.entityName(sdim, dims[i], false);

      res[i] = value;
    }

    return res;
  }

  /**
   * Checks run in order: save-point features get every dimension, from sdim down to 0, or from 3
   * down to 0 without geometry. A named selection in use allows only one dimension. Otherwise sdim
   * down to 0, e.g. {2,1,0} in 2D. With no geometry the result is {0}.
   */
  public int[] getAllowedInts()
  {
    //操作哪些维度允许 不操作哪些维度不允许
    if ((feature instanceof SavePointSelection))
    {
      if (feature.getGeomSequence() != null) {
        return ArrayUtil.range(feature.getGeomSequence().getSDim(), -1, 0);
      }
      return new int[] { 3, 2, 1, 0 };
    }

    if ((allowNamedSelection) && 
      (SelectionModelUtil.isUsedNamedSelection(feature))) {
      return new int[] { getEntityDim() };
    }

    if (feature.getGeomSequence() != null) {
      return ArrayUtil.range(feature.getGeomSequence().getSDim(), -1, 0);
    }

    return new int[1];
  }
    //使用命名选择区域的时候就是操作的特定维度
  protected int getEntityDim()
  {
    return feature.getEntityDim();
  }

  public boolean isValid(int value)
  {
    // Recomputes the allowed list on each call.
    return ArrayUtil.contains(getAllowedInts(), value);
  }

  public String[] describeValid()
  {
    return StringArrayUtil.toStringArray(getAllowedInts());
  }
}

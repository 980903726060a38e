/*
 * Reference check whose valid targets are plot groups in a result feature list with a space
 * dimension in an allowed set. The allowed values, entity resolution, reset and removal all go
 * through isValidPlotGroup. The "Default" setting decides whether an empty reference is acceptable
 * or the referring feature is removed.
 */
package com.zentaria.core.props;

import com.zentaria.model.internal.ModelEntity;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.PropFeatureList;
import com.zentaria.model.internal.ResultFeature;
import com.zentaria.model.internal.ResultFeatureList;
import com.zentaria.model.operations.IPostOperation;
import com.zentaria.model.operations.ReferencePropCheck;
import com.zentaria.util.exceptions.FlException;

import java.util.ArrayList;

public class PlotGroupReference extends ReferencePropCheck
{
  private int sDimMask;
  private String defaultValue;
  private boolean useStateKey;

  public PlotGroupReference(PropFeature asource, ResultFeatureList entityList, int[] allowedSD, String setToDefault, boolean aUseStateKey)
  {
    super(asource, entityList);

    // Sets one bit per allowed dimension, so {2, 3} gives mask 12; a null array gives -1, with
    // every bit set, so any dimension passes.
    if (allowedSD != null) {
      for (int i = 0; i < allowedSD.length; i++)
        this.sDimMask |= 1 << allowedSD[i];
    }
    else
    {
      this.sDimMask = -1;
    }
    this.defaultValue = setToDefault;
    this.useStateKey = aUseStateKey;
  }

  public String[] describeValid()
  {
    return new String[] { "A_reference_to_a_plot_group" };
  }

  public ModelEntity resolveEntity(String tag)
  {
    // A null tag, or "Default" while the default is "Default", resolves to no entity; a null tag
    // with any other default falls through to the exception.
    if ((tag == null) || ((tag.equals("Default")) && (this.defaultValue.equals("Default"))))
    {
      if (this.defaultValue.equals("Default")) {
        return null;
      }
    }
    else
    {
      ResultFeature setFrom = (ResultFeature)resolveEntityList().get(tag);
      if (isValidPlotGroup(setFrom, (IPostOperation)setFrom.getOperation()))
      {
        return setFrom;
      }
    }
    throw new FlException("Invalid_plot_group");
  }

  public String[] getAllowedValues()
  {
    ArrayList alist = new ArrayList();
    for (PropFeature feature : (ResultFeatureList)resolveEntityList())
    {
      IPostOperation op = (IPostOperation)feature.getOperation();
      if (isValidPlotGroup((ResultFeature)feature, op)) {
        alist.add(feature.tag());
      }
    }
    // "Default" is offered only when no plot group qualifies and the default permits it.
    if ((alist.size() == 0) && (this.defaultValue.equals("Default")))
    {
      alist.add("Default");
    }
    return (String[])alist.toArray(new String[alist.size()]);
  }

  private boolean isValidPlotGroup(ResultFeature curPlotGroup, IPostOperation op) {
    if (curPlotGroup.isPlotGroup())
    {
      // With mask 12, a group of dimension 1 tests 12 & 2 = 0 and is rejected.
      if ((this.sDimMask & 1 << op.getSDim()) == 0) {
        return false;
      }
      return true; }
    return false;
  }

  public void resetToDefault(PropFeature feature, String prop)
  {
    boolean useStateKey = this.useStateKey;

    PropFeature tmpFeature = feature;
    if (useStateKey)
    {
      // Walk up to the outermost enclosing feature
      while ((tmpFeature.getContainer() != null) && (tmpFeature.getContainer().getContainer() != null) && ((tmpFeature.getContainer().getContainer() instanceof PropFeature)))
      {
        tmpFeature = (PropFeature)tmpFeature.getContainer().getContainer();
      }

      // The outer feature's state key is saved again only if it had not changed before this reset,
      // so an unchanged feature still reads as unchanged afterwards.
      useStateKey = (!tmpFeature.isStateKeyChanged());
    }

    String[] plotGroups = getAllowedValues();
    // The first qualifying plot group wins; with none, the stored default value is written.
    if ((plotGroups != null) && (plotGroups.length > 0))
      feature.set(prop, plotGroups[0]);
    else {
      feature.set(prop, this.defaultValue);
    }
    if (useStateKey)
      tmpFeature.saveStateKey();
  }

  public void handleRemove(PropFeature apv, String prop)
  {
    // Without a "Default" fallback, the referring feature is removed from its list by tag;
    // otherwise its reference is reset.
    if (!this.defaultValue.equals("Default")) {
      ((PropFeatureList)apv.getContainer()).remove(apv.tag());
    } else {
      resetToDefault(apv, prop);
    }
  }
}

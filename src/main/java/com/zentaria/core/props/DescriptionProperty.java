package com.zentaria.core.props;

import com.zentaria.model.applapi.IVariableContainer;
import com.zentaria.model.applapi.IVariableData;
import com.zentaria.model.internal.Model;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.nativeutil.properties.Property;
import com.zentaria.nativeutil.properties.PropertyActivator;
import com.zentaria.util.methods.FlLocale;

import java.util.Arrays;

public class DescriptionProperty
  implements PropertyActivator
{
  protected final PropFeature feature;
  protected final String prefix;

  public DescriptionProperty(PropFeature feature, String prefix)
  {
    this.feature = feature;
    this.prefix = prefix;
  }

  public void activate(Property prop)
  {
    if (this.feature
      .getBoolean(new StringBuilder(String.valueOf(this.prefix)).append("descractive").toString()))
    {
      return;
    }
    IVariableData varData = getModel(this.feature).physics().getVarData();

    String description = "";

    Property exprProp = this.feature.getOperation().getPropSet().getFromAllProperty(new StringBuilder(String.valueOf(this.prefix)).append("expr").toString());

    if (exprProp.isMatrixType())
    {
      // All components must refer to the same 2- or 3-component vector variable
      IVariableContainer comprobant = null;
      for (String expr : this.feature.getStringArray(new StringBuilder(String.valueOf(this.prefix)).append("expr").toString()))
      {
        expr = resolveScopedName(this.feature, expr);
        IVariableContainer deltaDescr = varData.getVariable(expr);

        if ((deltaDescr == null) || 
          ((!Arrays.equals(new int[] { 2, 1 }, deltaDescr.getSize())) && (!Arrays.equals(new int[] { 3, 1 }, deltaDescr.getSize()))) || ((comprobant != null) && (!comprobant.equals(deltaDescr)))) {
          comprobant = null;
          break;
        }
        comprobant = deltaDescr;
      }

      if ((comprobant != null) && (comprobant.getDescription() != null))
        description = FlLocale.getString(comprobant.getDescription());
    }
    else
    {
      description = this.feature.getString(new StringBuilder(String.valueOf(this.prefix)).append("expr").toString());
      String expr = resolveScopedName(this.feature, description);
      IVariableContainer descVar = varData.getVariable(expr);
      if ((descVar != null) && (descVar.getDescription(expr) != null))
        description = FlLocale.getString(descVar.getDescription(expr));
    }
    this.feature.set(new StringBuilder(String.valueOf(this.prefix)).append("descr").toString(), description);
  }

  protected Model getModel(PropFeature feature)
  {
    return feature.getModel();
  }

  protected String resolveScopedName(PropFeature feature, String name)
  {
    return feature.getModel().physics().getVarData().replaceWithCompleteNames(name, feature.scopeDot());
  }
}

/*
 * Fills a feature's prefix+"descr" property with a localized description derived from its
 * prefix+"expr" value when the property is activated. Variable names are completed with the
 * feature scope before the physics variable data is searched, and getModel and resolveScopedName
 * are hooks subclasses may override.
 */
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
    // When the descractive flag is set, the stored description is left as it is.
    if (this.feature
      .getBoolean(this.prefix + "descractive"))
    {
      return;
    }
    IVariableData varData = getModel(this.feature).physics().getVarData();

    String description = "";

    Property exprProp = this.feature.getOperation().getPropSet().getFromAllProperty(this.prefix + "expr");

    // A matrix-typed expression holds one entry per vector component, and its description comes
    // from the vector variable they share.
    if (exprProp.isMatrixType())
    {
      // All components must refer to the same 2- or 3-component vector variable
      IVariableContainer vectorVar = null;
      for (String expr : this.feature.getStringArray(this.prefix + "expr"))
      {
        expr = resolveScopedName(this.feature, expr);
        IVariableContainer componentVar = varData.getVariable(expr);

        // Stops at the first component that is unknown, is not a 2x1 or 3x1 variable, or differs
        // from the earlier ones; the description then stays empty.
        if ((componentVar == null) || 
          ((!Arrays.equals(new int[] { 2, 1 }, componentVar.getSize())) && (!Arrays.equals(new int[] { 3, 1 }, componentVar.getSize()))) || ((vectorVar != null) && (!vectorVar.equals(componentVar)))) {
          vectorVar = null;
          break;
        }
        vectorVar = componentVar;
      }

      if ((vectorVar != null) && (vectorVar.getDescription() != null))
        description = FlLocale.getString(vectorVar.getDescription());
    }
    else
    {
      // The raw expression text is kept as the description when no variable, or no variable
      // description, is found.
      description = this.feature.getString(this.prefix + "expr");
      String expr = resolveScopedName(this.feature, description);
      IVariableContainer descVar = varData.getVariable(expr);
      if ((descVar != null) && (descVar.getDescription(expr) != null))
        description = FlLocale.getString(descVar.getDescription(expr));
    }
    this.feature.set(this.prefix + "descr", description);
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

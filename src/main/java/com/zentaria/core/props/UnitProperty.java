/*
 * Keeps a feature's prefix+"unit" property consistent with the units that fit its prefix+"expr"
 * expression. resolveUnit computes the compatible units, caches them in allowedUnits and picks a
 * unit; activate stores that pick, while getAllowedValues and getDescriptions read the cache after
 * refreshing it. Subclasses adjust the expression through formatExpr, the scope through
 * getScopeName and the converter through getConverter.
 */
package com.zentaria.core.props;

import com.zentaria.model.internal.Model;
import com.zentaria.model.internal.ModelNode;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.nativeutil.parser.ParseUtil;
import com.zentaria.nativeutil.properties.AllowedValuesCheck;
import com.zentaria.nativeutil.properties.Property;
import com.zentaria.nativeutil.properties.PropertyActivator;
import com.zentaria.util.exceptions.FlException;
import com.zentaria.util.interfaces.IUnitConverter;
import com.zentaria.util.methods.ArrayUtil;
import com.zentaria.util.methods.BaseDimensions;

import java.util.Arrays;

public class UnitProperty extends AllowedValuesCheck
  implements PropertyActivator
{
  protected PropFeature feature;
  protected String[] allowedUnits = new String[0];
  protected String propPrefix;

  public UnitProperty(PropFeature feature, String propPrefix)
  {
    this.feature = feature;
    this.propPrefix = propPrefix;
  }

  public void activate(Property prop)
  {
    String expr = prop.getString();
    String oldUnit = this.feature.getString(this.propPrefix + "unit");

    // The old unit survives when it still fits the new expression.
    String newUnit = resolveUnit(expr, oldUnit);
    this.feature.set(this.propPrefix + "unit", newUnit);
  }

  protected String completeVarNames(String expr)
  {
    return getModel().physics().getVarData().replaceWithCompleteNames(expr, getScopeName());
  }

  public String formatExpr(String expr)
  {
    return expr;
  }

  protected String resolveUnit(String oldExpr, String oldUnit)
  {
    String newUnit = "";
    // Each branch replaces allowedUnits, so callers read the list right after this call.
    if (oldExpr.length() > 0) {
      try
      {
        String expr = formatExpr(completeVarNames(oldExpr));

        IUnitConverter.CompatibleUnits containerUnits = getConverter().getCompatibleUnits(expr);

        // A plain number without dimensions is treated as dimensionless
        if ((containerUnits.dimensions == null) && (ParseUtil.isNumeric(expr)))
        {
          // For example, the expression "5" gets dimensionless units with "1" as its only and
          // default unit.
          containerUnits.dimensions = BaseDimensions.dimensionless();
          containerUnits.units = new String[] { "1" };
          containerUnits.defaultUnit = "1";
        }
        this.allowedUnits = containerUnits.units;

        if (ArrayUtil.contains(this.allowedUnits, oldUnit))
        {
          return oldUnit;
        }

        newUnit = null;

        // For length expressions the parent geometry's length unit is preferred; without a parent
        // model it is null and the converter default is used.
        if ((this.allowedUnits.length > 0) && (Arrays.equals(BaseDimensions.LENGTH.getDimensions(), containerUnits.dimensions)))
        {
          newUnit = getLengthUnit();
        }

        if (newUnit == null)
        {
          newUnit = containerUnits.defaultUnit;
        }

        // A pick outside the allowed list falls back to the default, or to "" when nothing is
        // allowed; "1" is kept even if unlisted.
        if ((!ArrayUtil.contains(this.allowedUnits, newUnit)) && (!"1".equals(newUnit)))
        {
          if (this.allowedUnits.length > 0)
            newUnit = containerUnits.defaultUnit;
          else
            newUnit = "";
        }
      }
      catch (FlException e)
      {
        // An expression the converter rejects leaves no allowed units and an empty unit.
        this.allowedUnits = new String[0];
        newUnit = "";
      }
    }
    else {
      this.allowedUnits = new String[0];
    }

    return newUnit;
  }

  protected String getLengthUnit()
  {
    ModelNode parentModel = this.feature.getParentModel();
    if (parentModel == null) {
      return null;
    }
    return parentModel.getGeom().lengthUnit();
  }

  public String[] describeValid()
  {
    return new String[] { "Valid unit" };
  }

  public String[] allowedValuesDependProps()
  {
    return new String[] { this.propPrefix + "expr" };
  }

  public String[] getAllowedValues()
  {
    String unit = this.feature.getString(this.propPrefix + "unit");
    String expr = this.feature.getString(this.propPrefix + "expr");

    resolveUnit(expr, unit);

    if (ArrayUtil.contains(this.allowedUnits, unit))
    {
      return this.allowedUnits;
    }

    // The current unit is appended when missing so it stays listed, e.g. allowed {"m", "mm"} with
    // unit "K" gives {"m", "mm", "K"}.
    this.allowedUnits = ((String[])ArrayUtil.concat(new String[][] { this.allowedUnits, { unit } }));
    return this.allowedUnits;
  }

  public String[] getDescriptions()
  {
    // Refreshes allowedUnits first so the descriptions line up index by index with
    // getAllowedValues.
    getAllowedValues();
    String[] unitDescriptions = new String[this.allowedUnits.length];
    for (int i = 0; i < this.allowedUnits.length; i++)
    {
      unitDescriptions[i] = ('#' + this.allowedUnits[i]);
    }
    return unitDescriptions;
  }

  public boolean isValid(String compoundValue)
  {
    // Any value passes; allowed units are offered, not enforced here.
    return true;
  }

  protected IUnitConverter getConverter()
  {
    return this.feature.getConverter();
  }

  protected Model getModel()
  {
    return this.feature.getModel();
  }

  protected String getScopeName()
  {
    return this.feature.shortScopeDot();
  }
}

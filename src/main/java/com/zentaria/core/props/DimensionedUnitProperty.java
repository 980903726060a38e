/*
 * Unit resolver that completes variable names in the full scope and can tag the expression with a
 * power of a named dimension before compatible units are looked up.
 */
package com.zentaria.core.props;

import com.zentaria.model.internal.PropFeature;

public class DimensionedUnitProperty extends UnitProperty
{
  private String dimName;

  public DimensionedUnitProperty(PropFeature feature, String propPrefix)
  {
    super(feature, propPrefix);
  }

  public DimensionedUnitProperty(PropFeature feature, String propPrefix, String dimName)
  {
    this(feature, propPrefix);
    this.dimName = dimName;
  }

  protected String getScopeName()
  {
    return this.feature.scopeDot();
  }

  public String formatExpr(String expr)
  {
    expr = super.formatExpr(expr);

    if (this.dimName != null)
    {
      int dim = this.feature.getInt(this.propPrefix + "unitdim");
      if (dim != 0)
      {
        // For example, expr "u", dimName "L" and unitdim 2 give "(u)[(L)^2]"; a unitdim of 0
        // leaves the expression unchanged.
        expr = "(" + expr + ")[(" + this.dimName + ")^" + dim + "]";
      }
    }

    return expr;
  }
}

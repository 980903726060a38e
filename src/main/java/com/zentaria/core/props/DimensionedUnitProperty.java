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
      int dim = this.feature.getInt(new StringBuilder(String.valueOf(this.propPrefix)).append("unitdim").toString());
      if (dim != 0)
      {
        expr = new StringBuilder("(").append(expr).append(")[(").append(this.dimName).append(")^").append(dim).append("]").toString();
      }
    }

    return expr;
  }
}

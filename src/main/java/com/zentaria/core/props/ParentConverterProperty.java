/*
 * Geometry-dimension check whose units come from the parent model's geometry converter, or from
 * the feature's own converter when the feature has no parent model.
 */
package com.zentaria.core.props;

import com.zentaria.model.internal.ModelNode;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.nativeutil.properties.GeomDimPropCheck;
import com.zentaria.util.interfaces.IUnitConverter;

public class ParentConverterProperty extends GeomDimPropCheck
{
  private final PropFeature feature;

  public ParentConverterProperty(PropFeature feature, int[] geom_dim)
  {
    super(geom_dim, null, feature);
    this.feature = feature;
  }

  public IUnitConverter getUnitConverter()
  {
    ModelNode parent = this.feature.getParentModel();
    if (parent == null) {
      return this.feature.getConverter();
    }
    return parent.getGeom().getUnitConverter();
  }
}

// Stand-in for the host program's check of references to geometries.
package com.zentaria.model.properties;

import com.zentaria.model.internal.ModelEntityList;
import com.zentaria.model.internal.PropFeature;

public class GeomSequenceRefCheck extends ModelEntityReferenceCheck {
  public GeomSequenceRefCheck(PropFeature feature, ModelEntityList<?> list, String description, Object filter,
      String[] excluded) {
    super(feature, list, description, filter, excluded);
  }
}

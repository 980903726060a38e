// Stand-in for the host program's check of a frame name of a geometry.
package com.zentaria.model.properties;

import com.zentaria.model.internal.GeomSequence;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.nativeutil.properties.PropCheck;

public class FrameCheck extends PropCheck {
  private final GeomSequence geom;

  public FrameCheck(GeomSequence geom) {
    this.geom = geom;
  }

  /** The frames of the feature's geometry. */
  public FrameCheck(PropFeature feature) {
    this(feature.getParentModel().getGeom());
  }
}

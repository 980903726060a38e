/*
 * Builds a display label for one coordinate axis of a feature: the prefix, a "#", then the
 * coordinate name for that axis. Subclasses supply the geometry sequence, whose axisymmetry flag
 * and spatial frame decide which name is used.
 */
package com.zentaria.core.props;

import com.zentaria.model.internal.Frame;
import com.zentaria.model.internal.GeomSequence;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.nativeutil.properties.PropAnnotationInfo;

public abstract class AxisPropName
  implements PropAnnotationInfo.LabelProvider
{
  protected final int axis;
  protected final PropFeature feature;
  protected final String prefix;

  public AxisPropName(int axis, PropFeature feature, String prefix)
  {
    this.axis = axis;
    this.feature = feature;
    this.prefix = (prefix + "#");
  }

  protected abstract GeomSequence getSequence();

  public String getLabel()
  {
    String[] coord = { "x", "y", "z" };

    int axisDim = this.axis;

    GeomSequence s = getSequence();
    if (s != null)
    {
      // Axisymmetric geometries swap the second and third axes
      if (s.isAxisymmetric()) {
        // Maps axis 1 to 2 and axis 2 to 1, so with the default names axis 1 yields "z"; a frame's
        // own coordinate names replace x, y and z.
        axisDim = new int[] { 0, 2, 1 }[axisDim];
      }

      Frame frame = s.getSpatialFrame();

      if (frame != null) {
        coord = frame.coord();
      }
    }
    String d = "";

    if (coord[axisDim].equals("phi"))
    {
      d = "ϕ";
    }

    return this.prefix + (d.length() > 0 ? d : coord[axisDim]);
  }
}

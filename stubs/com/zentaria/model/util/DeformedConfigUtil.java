// Stand-in for the host program's helpers of geometries and their meshes.
package com.zentaria.model.util;

import com.zentaria.model.internal.GeomSequence;
import com.zentaria.model.internal.MeshSequence;

import java.util.ArrayList;
import java.util.List;

public final class DeformedConfigUtil {
  private DeformedConfigUtil() {
  }

  /** The model's meshes of the geometry, in order. */
  public static List<MeshSequence> getAllMeshes(GeomSequence geom) {
    List<MeshSequence> meshes = new ArrayList<>();
    if (geom != null)
      for (MeshSequence m : geom.getModel().mesh())
        if (m.getGeom() == geom)
          meshes.add(m);
    return meshes;
  }
}

/*
 * Dimension choice for an adjacent selection. Each allowed dimension is described as "Adjacent_"
 * plus its lower-cased entity name, and the feature's output dimension, rather than its entity
 * dimension, is used when only one dimension is allowed.
 */
package com.zentaria.core.selection;

import com.zentaria.model.internal.SelectionFeature;
import com.zentaria.util.methods.EntityNameMethods;

import java.util.Locale;

public class AdjacentDimensionProperties extends SelectionFeatureProperties
{
  public AdjacentDimensionProperties(SelectionFeature feature)
  {
    super(feature, true);
  }

  public String[] getDescriptions()
  {
    // Falls back to three space dimensions when the feature has no geometry sequence.
    int sdim = 3;
    if (feature.getGeomSequence() != null) {
      sdim = feature.getGeomSequence().getSDim();
    }
    int[] dims = getAllowedInts();
    String[] res = new String[dims.length];

    for (int i = 0; i < dims.length; i++)
    {
      // Locale.ENGLISH keeps the lower-casing independent of the default locale.
      String value = EntityNameMethods.entityName(sdim, dims[i], true).toLowerCase(Locale.ENGLISH);

      value = "Adjacent_" + value;
      res[i] = value;
    }

    return res;
  }

  protected int getEntityDim()
  {
    return this.feature.getOutputDim();
  }
}

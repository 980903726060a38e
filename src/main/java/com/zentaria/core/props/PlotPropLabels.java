/*
 * Pairs of plot property names with the label keys shown for them, shared as a constant by every
 * implementing property block.
 */
package com.zentaria.core.props;

import com.zentaria.model.operations.IPropBlock;

public abstract interface PlotPropLabels extends IPropBlock
{
  public static final String[][] propLabels = { { "arrowscale", "Arrow_scale_factor" }, { "color", "Color" }, { "range", "Color_and_data_range" }, { "deformscale", "Deform_scale_factor" }, { "heightscale", "Height_scale_factor" }, { "spherescale", "Point_radius_scale_factor" }, { "tubescale", "Tube_and_ribbon_radius_scale_factor" } };
}

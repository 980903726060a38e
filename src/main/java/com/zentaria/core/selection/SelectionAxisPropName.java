/*
 * Gives the inherited axis property name logic the geometry sequence of the owning selection, by
 * treating the stored feature as a selection feature.
 */
package com.zentaria.core.selection;

import com.zentaria.core.props.AxisPropName;
import com.zentaria.model.internal.GeomSequence;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.SelectionFeature;

public class SelectionAxisPropName extends AxisPropName
{
	public SelectionAxisPropName(int axis, PropFeature p, String baseName)
	{
		super(axis, p, baseName);
	}

	@Override
	protected GeomSequence getSequence() {
		SelectionFeature selection = (SelectionFeature) feature;
		return selection.getGeomSequence();
	}
}

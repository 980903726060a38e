/*
 * Axis-name annotation whose geometry sequence comes from the nearest View that contains the
 * feature, found by walking up the EMF containment chain.
 */
package com.zentaria.core.view;

import com.zentaria.core.props.AxisPropName;
import com.zentaria.model.internal.GeomSequence;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.View;

import org.eclipse.emf.ecore.EObject;

public class ViewGeomSequenceProp extends AxisPropName {
	
	public ViewGeomSequenceProp(int index, PropFeature feature, String xName) {
		super(index, feature, xName);

	}

	@Override
	protected GeomSequence getSequence() {
		Object container = feature;
		// Climbs eContainer links until a View appears; reaching the root returns null rather than
		// throwing.
		while (!(container instanceof View)) {
			container = ((EObject)container).eContainer();
			if (container==null)
				break;
		}
		if (container!=null) {
			View view = (View)container;
			return view.getGeomSequence();
		}
		return null;
	}


}

/*
 * Offers the view ids for the view operation type and builds an operation for a view, axis, camera
 * or light id. For other types, both methods return null.
 */
package com.zentaria.core.view;

import com.zentaria.model.internal.PropFeatureList;
import com.zentaria.model.operations.IOperation;
import com.zentaria.model.operations.IOperationProvider;
import com.zentaria.model.operations.OperationType;

import java.util.Locale;

public class ViewOperationProvider implements IOperationProvider {
	public String[] getAllowedSequenceOperations(OperationType id, PropFeatureList objs) {
		return id.equals(OperationType.VIEW) ? ViewOperationID.VIEWS : null;
	}

	public IOperation create(OperationType id, String name) {
		if (!id.equals(OperationType.VIEW))
			return null;
		// The id is upper-cased only to find the type. The constructors get name as given, and
		// LightViewOperation upper-cases it again to tell spot and head lights apart.
		ViewOperationID opID = ViewOperationID.valueOf(name.toUpperCase(Locale.ENGLISH));
		switch (opID) {
		case AXIS1D:
		case AXIS2D:
		case AXIS3D:
			return new AxisViewOperation(name);
		case CAMERA:
			return new CameraViewOperation(name);
		case DIRECTIONALLIGHT:
		case SPOTLIGHT:
		case HEADLIGHT:
			return new LightViewOperation(name);
		// This branch covers the model and result views.
		default:
			return new ViewOperation(name);
		}
	}
}

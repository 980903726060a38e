/*
 * Supplies a camera view operation whose property blocks, in this order, cover projection,
 * position, target, up vector, rotation point and view offset.
 */
package com.zentaria.core.view;

import com.zentaria.core.props.BasePropBlock;
import com.zentaria.model.internal.ViewFeature;

public class CameraViewOperation extends ViewOperationBase {
	public CameraViewOperation(String id) {
		super(id);
	}

	public String getDescription() {
		return "Camera";
	}

	public String getShortName() {
		return "cam";
	}

	@Override
	protected BasePropBlock[] createSubOperations(ViewFeature feature) {
		// Position, target and rotation point carry a length unit; the up vector is unitless with
		// default (0,0,1), target and rotation point default to the origin.
		return new BasePropBlock[] {
				new ViewOperations.CameraSubOperation(),
				new ViewOperations.PositionSubOperation("position", "Position"),
				new ViewOperations.VectorSubOperation("target", "Target",true),
				new ViewOperations.VectorSubOperation("up", "Up_vector", new double[] {0,0,1},false),
				new ViewOperations.VectorSubOperation("rotationpoint", "Rotation_point",true),
				new ViewOperations.ViewOffsetSubOperation()
		};
	}
}

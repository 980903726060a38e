/*
 * Supplies an axis view operation with two property blocks, axis ranges then grid, both keyed to
 * one ViewOperationID taken from its id.
 */
package com.zentaria.core.view;

import com.zentaria.core.props.BasePropBlock;
import com.zentaria.model.internal.ViewFeature;

import java.util.Locale;

public class AxisViewOperation extends ViewOperationBase {
	public AxisViewOperation(String id) {
		super(id);
	}

	public String getDescription() {
		return "Axis";
	}

	public String getShortName() {
		return "axis";
	}

	@Override
	protected BasePropBlock[] createSubOperations(ViewFeature feature) {
		// Uppercasing with a fixed English locale keeps the enum lookup stable; valueOf throws
		// when the id names no constant.
		ViewOperationID operationId = 
			ViewOperationID.valueOf(getID().toUpperCase(Locale.ENGLISH));
		return new BasePropBlock[] {new ViewOperations.AxisSubOperation(operationId),
				new ViewOperations.GridSubOperation(operationId)};
	}

}

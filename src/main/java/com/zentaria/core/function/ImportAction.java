/*
 * Property action labelled Import whose run and activate steps do nothing here; it is always
 * reported as not undoable.
 */
package com.zentaria.core.function;

import com.zentaria.nativeutil.properties.ActionContext;
import com.zentaria.nativeutil.properties.Property;
import com.zentaria.nativeutil.properties.PropertyAction;
import com.zentaria.util.classes.UndoType;

public class ImportAction implements PropertyAction {
	public ImportAction() {
	}

	@Override
	public void action(ActionContext p) {
	}

	@Override
	public String getActionName(ActionContext p) {
		return "Import";
	}

	@Override
	public UndoType getUndoType(ActionContext p) {
		return UndoType.NOT_UNDOABLE;
	}

	@Override
	public void activate(Property p) {
	}
}

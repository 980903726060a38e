/*
 * Property action that always reports the name Export and the undo type NONE for any context; both
 * its activation hook and its action body are empty, so invoking it changes no state.
 */
package com.zentaria.core.function;

import com.zentaria.nativeutil.properties.ActionContext;
import com.zentaria.nativeutil.properties.Property;
import com.zentaria.nativeutil.properties.PropertyAction;
import com.zentaria.util.classes.UndoType;

/**
 * Action named <code>Export</code>; activating and performing it do
 * nothing in this class.
 */
public class ExportAction implements PropertyAction {

    public String getActionName(ActionContext item) {
        return "Export";
    }

    public UndoType getUndoType(ActionContext item) {
        return UndoType.NONE;
    }

    public void activate(Property prop) {
    }

    public void action(ActionContext item) {
    }

}

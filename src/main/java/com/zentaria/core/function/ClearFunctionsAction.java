/*
 * Property action named Clear_functions whose activate and action methods do nothing; it reports
 * FULL as its undo type.
 */
package com.zentaria.core.function;

import com.zentaria.nativeutil.properties.Property;
import com.zentaria.nativeutil.properties.PropertyAction;
import com.zentaria.nativeutil.properties.ActionContext;
import com.zentaria.util.classes.UndoType;

public class ClearFunctionsAction implements PropertyAction {

    public String getActionName(ActionContext pt) {
        return "Clear_functions";
    }

    public void activate(Property prop) {
        // nothing to activate
    }

    public void action(ActionContext pt) {
        // no operation is performed
    }

    public UndoType getUndoType(ActionContext pt) {
        return UndoType.FULL;
    }
}

package com.zentaria.core.function;

import com.zentaria.nativeutil.properties.Property;
import com.zentaria.nativeutil.properties.PropertyAction;
import com.zentaria.nativeutil.properties.PropertyNode;
import com.zentaria.util.classes.UndoType;

public class ClearFunctionsAction implements PropertyAction {

    public String getActionName(PropertyNode pt) {
        return "Clear_functions";
    }

    public void activate(Property prop) {
        // nothing to activate
    }

    public void action(PropertyNode pt) {
        // no operation is performed
    }

    public UndoType getUndoType(PropertyNode pt) {
        return UndoType.FULL;
    }
}

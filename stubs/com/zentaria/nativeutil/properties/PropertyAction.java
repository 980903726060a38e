// Stand-in for the host program's action behind a button property.
package com.zentaria.nativeutil.properties;

import com.zentaria.util.classes.UndoType;

public interface PropertyAction extends PropertyActivator {
  void action(ActionContext context);

  String getActionName(ActionContext context);

  UndoType getUndoType(ActionContext context);
}

// Stand-in for the host program's list of coupling operators.
package com.zentaria.model.internal;

import com.zentaria.model.operations.OperationType;

public class CplList extends ModelEntityList<Cpl> {
  CplList(Model model) {
    super(model, null, OperationType.CPL, Cpl::new);
  }

  /** A new coupling operator of the kind on the geometry. */
  public Cpl create(String tag, String type, String geomTag) {
    Cpl cpl = create(tag, type);
    cpl.selection().geom(geomTag, -1);
    return cpl;
  }
}

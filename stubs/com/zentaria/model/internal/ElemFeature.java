// Stand-in for the host program's source entry of an element: fields and the selection they apply on.
package com.zentaria.model.internal;

import com.zentaria.model.element.Element;
import com.zentaria.model.util.ElementWriter;

public class ElemFeature extends Element {
  private final Selection selection;

  ElemFeature(Model model) {
    this.selection = new LocalSelection(model);
  }

  public Selection selection() {
    return selection;
  }

  @Override
  public void toElemSyntax(ElementWriter writer) {
    writer.field("selection", selection);
    super.toElemSyntax(writer);
  }
}

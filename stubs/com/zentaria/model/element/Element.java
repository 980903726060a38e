// Stand-in for the host program's element: what an operation hands to the solver, written as element syntax.
package com.zentaria.model.element;

import com.zentaria.model.util.ElementWriter;

public abstract class Element {
  public abstract void toElemSyntax(ElementWriter writer);
}

// Stand-in for the host program's factory of model objects.
package com.zentaria.model.internal;

public final class ModelFactory {
  public static final ModelFactory eINSTANCE = new ModelFactory();

  private ModelFactory() {
  }

  public Selection createSelection() {
    return new LocalSelection((Model) null);
  }

  public ElemList createElemList() {
    return new ElemList();
  }
}

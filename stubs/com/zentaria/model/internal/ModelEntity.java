// Stand-in for the host program's model entity: a tagged EMF object held in a list of its owner.
package com.zentaria.model.internal;

import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

public abstract class ModelEntity extends MinimalEObjectImpl.Container {
  private final String tag;
  private final ModelEntityList<?> container;

  protected ModelEntity(String tag, ModelEntityList<?> container) {
    this.tag = tag;
    this.container = container;
    if (container.getContainer() != null)
      eBasicSetContainer((InternalEObject) container.getContainer(), -1);
  }

  public String tag() {
    return tag;
  }

  public ModelEntityList<?> getContainer() {
    return container;
  }

  /** The scope of the entity's names: the tags of the entities its lists belong to, each followed by a dot. */
  public String scopeDot() {
    ModelEntity owner = container.getContainer();
    return owner == null ? "" : owner.scopeDot() + owner.tag() + ".";
  }

  public Model getModel() {
    return container.getModel();
  }
}

// Stand-in for the host program's model entity: a tagged EMF object held in a list of its owner.
package com.zentaria.model.internal;

import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

public abstract class ModelEntity extends MinimalEObjectImpl.Container {
  private String tag;
  private String name;
  private boolean active = true;
  private ModelEntity derivedFrom;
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

  /** Renames the entity; its handlers hear of it. */
  public void tag(String newTag) {
    String old = tag;
    tag = newTag;
    getModel().getModelEventManager().fireEntityEvent(this, com.zentaria.model.internal.events.ENTITY_EVENT_TYPES.RENAME,
        -1, old, newTag);
  }

  /** The entity's label; its tag until one is given. */
  public String name() {
    return name == null ? tag() : name;
  }

  public void name(String name) {
    this.name = name;
  }

  public String getDisplayString() {
    return name();
  }

  public boolean isActive() {
    return active;
  }

  public boolean isActiveFlag() {
    return active;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  /** The entity this one is derived from, such as the physics interface of a field. */
  public ModelEntity getDerivedFrom() {
    return derivedFrom;
  }

  public void setDerivedFrom(ModelEntity derivedFrom) {
    this.derivedFrom = derivedFrom;
  }

  public boolean isInModel() {
    for (Object o : container)
      if (o == this)
        return true;
    return false;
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

// Stand-in for the host program's list of model entities; features are created through the operations.
package com.zentaria.model.internal;

import com.zentaria.model.internal.events.LIST_EVENT_TYPES;
import com.zentaria.model.operations.HostOperation;
import com.zentaria.model.operations.IOperation;
import com.zentaria.model.operations.IProbeOperation;
import com.zentaria.model.operations.OperationManager;
import com.zentaria.model.operations.OperationType;
import com.zentaria.nativeutil.properties.PropertySet;
import com.zentaria.util.exceptions.FlException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.function.BiFunction;

public class ModelEntityList<T extends ModelEntity> implements Iterable<T>, PrimitiveModelEntity {
  private final Model model;
  private final ModelEntity container;
  private final OperationType type;
  private final BiFunction<String, ModelEntityList<T>, T> kind;
  private final List<T> entities = new ArrayList<>();

  public ModelEntityList(Model model, ModelEntity container, OperationType type, BiFunction<String, ModelEntityList<T>, T> kind) {
    this.model = model;
    this.container = container;
    this.type = type;
    this.kind = kind;
  }

  public Model getModel() {
    return model;
  }

  /** The entity that owns the list, or null for a list of the model. */
  public ModelEntity getContainer() {
    return container;
  }

  public OperationType getType() {
    return type;
  }

  /**
   * The operation ids the list offers: in a feature's list of sub-features, those its operation allows (any
   * for a feature of the host's that has none); else those the providers offer (null where none gives a list).
   */
  public String[] getOffered() {
    if (container instanceof PropFeature)
      return ((PropFeature) container).getOperation() == null ? null
          : ((PropFeature) container).getOperation().getAllowedSubOperations();
    return OperationManager.getAllowedSequenceOperations(type, this instanceof PropFeatureList ? (PropFeatureList) this : null);
  }

  /**
   * Creates a feature as the host does: offered-list check, initialize, defaults, event handlers, postCreateInit,
   * then the variable data takes the names it defines.
   */
  public T create(String tag, String operationId) {
    String[] offered = getOffered();
    if (offered != null && Arrays.stream(offered).noneMatch(operationId::equalsIgnoreCase))
      throw new FlException("Operation " + operationId + " is not available here");
    IOperation operation = OperationManager.create(type, operationId);
    if (operation == null)
      throw new FlException("Unknown operation " + operationId);
    T entity = kind.apply(tag, this);
    entities.add(entity);
    PropFeature feature = (PropFeature) entity;
    feature.setOperation(operation);
    if (operation instanceof HostOperation)
      ((HostOperation) operation).setFeature(feature);
    operation.initialize(feature);
    PropertySet props = operation.getPropSet();
    for (String name : props.getNames())
      props.getFromAllProperty(name).attach(feature);
    operation.addEventHandlers(model.getModelEventManager(), feature);
    operation.postCreateInit(feature);
    model.physics().getVarData().updateVariables(feature, null);
    model.getModelEventManager().fireListEvent(this, LIST_EVENT_TYPES.ADD, entity);
    // a probe of a model's list takes the dimension of its component's geometry
    if (operation instanceof IProbeOperation && container == null && feature.getParentModel().getGeom() != null)
      ((IProbeOperation) operation).setDimension(feature.getParentModel().getGeom().getSDim());
    return entity;
  }

  /** Adds an entity that the host made itself. */
  public T add(T entity) {
    entities.add(entity);
    model.getModelEventManager().fireListEvent(this, LIST_EVENT_TYPES.ADD, entity);
    return entity;
  }

  public void remove(String tag) {
    T entity = get(tag);
    if (entity == null)
      throw new FlException("No entity " + tag + " to remove");
    entities.remove(entity);
    model.getModelEventManager().fireListEvent(this, LIST_EVENT_TYPES.REMOVE, entity);
  }

  /** The prefix followed by the first number no entity of the list has. */
  public String uniquetag(String prefix) {
    int n = 1;
    while (get(prefix + n) != null)
      n++;
    return prefix + n;
  }

  public String[] tags() {
    return entities.stream().map(ModelEntity::tag).toArray(String[]::new);
  }

  public T get(String tag) {
    for (T entity : entities)
      if (entity.tag().equals(tag))
        return entity;
    return null;
  }

  /** The entities in use: all of them here. */
  public List<T> getActiveList() {
    return new ArrayList<>(entities);
  }

  public int size() {
    return entities.size();
  }

  public Iterator<T> iterator() {
    return entities.iterator();
  }
}

// Stand-in for the host program's list of features that creates them through the operations.
package com.zentaria.model.internal;

import com.zentaria.model.operations.IOperation;
import com.zentaria.model.operations.OperationManager;
import com.zentaria.model.operations.OperationType;
import com.zentaria.nativeutil.properties.PropertySet;
import com.zentaria.util.exceptions.FlException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BiFunction;

public class PropFeatureList implements Iterable<PropFeature> {
  private final Model model;
  private final OperationType type;
  private final BiFunction<String, PropFeatureList, PropFeature> kind;
  private final List<PropFeature> features = new ArrayList<>();

  public PropFeatureList(Model model, OperationType type, BiFunction<String, PropFeatureList, PropFeature> kind) {
    this.model = model;
    this.type = type;
    this.kind = kind;
  }

  /** Creates a feature as the host does: offered-list check, initialize, defaults, event handlers, postCreateInit. */
  public PropFeature create(String tag, String operationId) {
    String[] offered = OperationManager.getAllowedSequenceOperations(type, this);
    if (offered != null && !List.of(offered).contains(operationId))
      throw new FlException("Operation " + operationId + " is not available here");
    IOperation operation = OperationManager.create(type, operationId);
    if (operation == null)
      throw new FlException("Unknown operation " + operationId);
    PropFeature feature = kind.apply(tag, this);
    features.add(feature);
    feature.setOperation(operation);
    operation.initialize(feature);
    PropertySet props = operation.getPropSet();
    for (String name : props.getNames())
      props.getFromAllProperty(name).attach(feature);
    operation.addEventHandlers(model.getModelEventManager(), feature);
    operation.postCreateInit(feature);
    return feature;
  }

  public Iterator<PropFeature> iterator() {
    return features.iterator();
  }
}

// Stand-in for the host program's operation provider interface, found through java.util.ServiceLoader.
package com.zentaria.model.operations;

import com.zentaria.model.internal.PropFeatureList;

public interface IOperationProvider {
  String[] getAllowedSequenceOperations(OperationType type, PropFeatureList list);

  IOperation create(OperationType type, String id);
}

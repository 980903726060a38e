// Stand-in for the host program's operation manager: asks the registered providers.
package com.zentaria.model.operations;

import com.zentaria.model.internal.PropFeatureList;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

public final class OperationManager {
  private static final List<IOperationProvider> PROVIDERS = new ArrayList<>();

  static {
    ServiceLoader.load(IOperationProvider.class).forEach(PROVIDERS::add);
  }

  private OperationManager() {
  }

  public static IOperation create(OperationType type, String id) {
    for (IOperationProvider provider : PROVIDERS) {
      IOperation operation = provider.create(type, id);
      if (operation != null)
        return operation;
    }
    return type.isHostOwned() ? new HostOperation(type, id) : null;
  }

  /** The ids the providers offer for the list, or null where none returns a list. */
  public static String[] getAllowedSequenceOperations(OperationType type, PropFeatureList list) {
    List<String> offered = null;
    for (IOperationProvider provider : PROVIDERS) {
      String[] ids = provider.getAllowedSequenceOperations(type, list);
      if (ids != null) {
        offered = offered == null ? new ArrayList<>() : offered;
        offered.addAll(List.of(ids));
      }
    }
    return offered == null ? null : offered.toArray(new String[0]);
  }
}

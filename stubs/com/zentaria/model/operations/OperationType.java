// Stand-in for the host program's kinds of operation lists.
package com.zentaria.model.operations;

public enum OperationType {
  FUNCTION, MATERIAL, SELECTION, VIEW
}

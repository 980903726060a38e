// Stand-in for the host program's ids of result operations.
package com.zentaria.model.operations.operationID;

public enum PostOperationID {
  TABLE("Table");

  private final String id;

  PostOperationID(String id) {
    this.id = id;
  }

  @Override
  public String toString() {
    return id;
  }
}

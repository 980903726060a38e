// Stand-in for the host program's variable of a model.
package com.zentaria.model.applapi;

public interface IVariableContainer {
  int[] getSize();

  String getDescription();

  String getDescription(String name);
}

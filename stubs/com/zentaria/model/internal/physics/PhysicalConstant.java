// Stand-in for the host program's physical constant: a variable name and its value with unit.
package com.zentaria.model.internal.physics;

public class PhysicalConstant {
  private final String varName;
  private final String value;

  public PhysicalConstant(String varName, String value) {
    this.varName = varName;
    this.value = value;
  }

  public String getVarName() {
    return varName;
  }

  public String getValue() {
    return value;
  }
}

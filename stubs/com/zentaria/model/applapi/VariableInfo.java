// Stand-in for the host program's information about a variable a feature defines.
package com.zentaria.model.applapi;

import com.zentaria.model.internal.PropFeature;

public class VariableInfo {
  private final PropFeature owner;
  private final String kind;
  private boolean plot;
  private String unit = "";
  private String description = "";
  private String group = "";

  private VariableInfo(PropFeature owner, String kind) {
    this.owner = owner;
    this.kind = kind;
  }

  public static VariableInfo expression(PropFeature owner) {
    return new VariableInfo(owner, "expression");
  }

  public static VariableInfo xmesh(PropFeature owner) {
    return new VariableInfo(owner, "xmesh");
  }

  public VariableInfo doPlot(boolean plot) {
    this.plot = plot;
    return this;
  }

  public VariableInfo unit(String unit) {
    this.unit = unit;
    return this;
  }

  public VariableInfo description(String description) {
    this.description = description;
    return this;
  }

  public VariableInfo group(String group) {
    this.group = group;
    return this;
  }

  public String getDescription() {
    return description;
  }

  @Override
  public String toString() {
    return kind + " of " + owner.tag() + (unit.isEmpty() ? "" : ", unit " + unit) + (description.isEmpty() ? "" : ", " + description);
  }
}

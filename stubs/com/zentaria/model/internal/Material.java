// Stand-in for the host program's material feature, with its basic property group.
package com.zentaria.model.internal;

public class Material extends PropFeature {
  private final ModelEntityList<MaterialModel> groups;

  public Material(String tag, ModelEntityList<PropFeature> container) {
    super(tag, container);
    groups = new ModelEntityList<>(container.getModel(), this, null, null);
    groups.add(new MaterialModel("def", groups));
  }

  public MaterialModel materialModel() {
    return groups.get("def");
  }
}

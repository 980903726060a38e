/*
 * Concrete material operation whose only building block is the appearance block, described as
 * Material with short name mat.
 */
package com.zentaria.core.material;

import com.zentaria.model.internal.PropFeature;

public class MaterialOperation extends BaseMaterialOperation
{
  public MaterialOperation(String name)
  {
    super(name);
  }

  public String getDescription()
  {
    return "Material";
  }

  public String getShortName()
  {
    return "mat";
  }

  @Override
  protected BuildingBlock[] createBuildingBlocks(PropFeature feature)
  {
    return new BuildingBlock[] { new MaterialAppearances.AppearanceBlock() };
  }
}

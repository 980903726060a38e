/*
 * Base type for material operation blocks, adding nothing to BasePropBlock.
 */
package com.zentaria.core.material;

import com.zentaria.core.props.BasePropBlock;

public abstract class BuildingBlock extends BasePropBlock
{
  public BuildingBlock(String name, String label)
  {
    super(name, label);
  }
}

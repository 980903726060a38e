/*
 * Skeleton for material operations: a subclass supplies its building blocks, and initialize builds
 * them for a feature and lets each block register its properties into the one PropertySet made in
 * the constructor. Appearance strings are read and written through the appearance block's static
 * conversion methods.
 */
package com.zentaria.core.material;

import com.zentaria.model.internal.Material;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.matlib.IMaterialOperation;
import com.zentaria.nativeutil.properties.PropertySet;

public abstract class BaseMaterialOperation
  implements IMaterialOperation<BuildingBlock>
{
  private String operationId;
  protected PropertySet propSet;
  protected BuildingBlock[] buildingBlocks;

  public BaseMaterialOperation(String name)
  {
    this.operationId = name;
    // The set takes its names from the operation name, so an operation named mat gets a set named
    // matprops with matprops' second name mat_properties.
    this.propSet = new PropertySet(name + "props", name + "_properties");
  }

  protected abstract BuildingBlock[] createBuildingBlocks(PropFeature feature);

  public final String getID()
  {
    return this.operationId;
  }

  /**
   * Must run before getBuildingBlocks, whose field stays null until then; blocks register in array
   * order, and a repeated call adds to the same set rather than a fresh one.
   */
  public final void initialize(PropFeature feature)
  {
    this.buildingBlocks = createBuildingBlocks(feature);
    for (BuildingBlock block : this.buildingBlocks) {
      block.collectProps(this.propSet, feature);
    }
  }

  public final PropertySet getPropSet()
  {
    return this.propSet;
  }

  public boolean hasSelection()
  {
    return true;
  }

  public boolean isAttributeOperation()
  {
    return false;
  }

  public String[] getAllowedSubOperations()
  {
    return MaterialOperationID.noSubOperations;
  }

  public final BuildingBlock[] getBuildingBlocks()
  {
    return this.buildingBlocks;
  }

  public void reInitializeThis()
  {
  }

  public void postLoadInitializeThis()
  {
  }

  public boolean isSingleton()
  {
    return false;
  }

  /**
   * A null appearance leaves the material as it is; otherwise the string is either a family name
   * or a full specification.
   */
  public void setAppearance(Material material, String appearance)
  {
    if (appearance != null)
      MaterialAppearances.AppearanceBlock.applySpecification(material, appearance);
  }

  /**
   * Returns null for a null material, else the family's stored string or one rebuilt from the
   * custom properties.
   */
  public String getAppearance(Material material)
  {
    if (material == null)
      return null;
    return MaterialAppearances.AppearanceBlock.toSpecification(material);
  }
}

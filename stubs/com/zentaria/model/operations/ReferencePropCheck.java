// Stand-in for the host program's check of a property that refers to one entity of a list by its tag.
package com.zentaria.model.operations;

import com.zentaria.model.internal.ModelEntity;
import com.zentaria.model.internal.ModelEntityList;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.nativeutil.properties.PropCheck;
import com.zentaria.util.exceptions.FlException;

public class ReferencePropCheck extends PropCheck {
  protected final PropFeature feature;
  private final ModelEntityList<?> entityList;

  public ReferencePropCheck(PropFeature feature, ModelEntityList<?> entityList) {
    this.feature = feature;
    this.entityList = entityList;
  }

  public ModelEntityList<?> resolveEntityList() {
    return entityList;
  }

  public ModelEntity resolveEntity(String value) {
    return entityList.get(value);
  }

  @Override
  public void validate(Object value) {
    if (resolveEntity((String) value) == null)
      throw new FlException("Invalid reference " + value);
  }
}

// Stand-in for the host program's check of references to entities of a list, with a description of what they are.
package com.zentaria.model.properties;

import com.zentaria.model.internal.ModelEntityList;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.operations.ReferencePropCheck;

public class ModelEntityReferenceCheck extends ReferencePropCheck {
  private final String description;

  public ModelEntityReferenceCheck(PropFeature feature, ModelEntityList<?> list, String description, Object filter,
      String[] excluded) {
    super(feature, list);
    this.description = description;
  }

  @Override
  public String[] describeValid() {
    return new String[] { description };
  }
}

// Stand-in for the host program's check of a property that refers to entities of a list by their tags, many at once.
package com.zentaria.model.operations;

import com.zentaria.model.internal.ModelEntity;
import com.zentaria.model.internal.ModelEntityList;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.util.exceptions.FlException;

import java.util.ArrayList;
import java.util.List;

public class ReferenceArrayPropCheck extends ReferencePropCheck {
  public ReferenceArrayPropCheck(PropFeature feature, ModelEntityList<?> entityList) {
    super(feature, entityList);
  }

  public List<ModelEntity> resolveEntities(String[] names) {
    List<ModelEntity> entities = new ArrayList<>();
    for (String name : names) {
      if (resolveEntity(name) == null)
        throw new FlException("Unknown reference " + name);
      entities.add(resolveEntity(name));
    }
    return entities;
  }

  /** The value a new property of this check starts with. */
  public String[] getDefaultValue() {
    return new String[0];
  }

  public String[] describeValid() {
    return new String[] { "References to entities of a list" };
  }

  /** A new value is refused where its references do not resolve, or resolve to nothing. */
  @Override
  public void validate(Object value) {
    if (resolveEntities((String[]) value).contains(null))
      throw new FlException("Invalid reference in " + String.join(", ", (String[]) value));
  }
}

// Stand-in for the host program's check of a property that refers to entities of a list by their tags.
package com.zentaria.model.operations;

import com.zentaria.model.internal.ModelEntity;
import com.zentaria.model.internal.ModelEntityList;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.nativeutil.properties.PropCheck;
import com.zentaria.nativeutil.properties.Property;
import com.zentaria.util.exceptions.FlException;

public class ReferencePropCheck extends PropCheck {
  protected final PropFeature feature;
  private ModelEntityList<?> entityList;

  public ReferencePropCheck(PropFeature feature, ModelEntityList<?> entityList) {
    this.feature = feature;
    this.entityList = entityList;
  }

  public ModelEntityList<?> resolveEntityList() {
    return entityList;
  }

  public void changeEntityList(Property prop, ModelEntityList<?> entityList) {
    this.entityList = entityList;
  }

  public ModelEntity resolveEntity(String value) {
    return entityList == null ? null : entityList.get(value);
  }

  @Override
  public String[] getAllowedValues() {
    return entityList == null ? new String[0] : entityList.tags();
  }

  /** "#" and the display string of each entity allowed. */
  @Override
  public String[] getDescriptions() {
    String[] values = getAllowedValues();
    String[] d = new String[values.length];
    for (int i = 0; i < values.length; i++) {
      ModelEntity e = resolveEntity(values[i]);
      d[i] = "#" + (e == null ? values[i] : e.getDisplayString());
    }
    return d;
  }

  /** A value, or each value of an array, must name an entity; null names none. */
  @Override
  public void validate(Object value) {
    for (String v : value instanceof String[] ? (String[]) value : new String[] { (String) value })
      if (v != null && resolveEntity(v) == null)
        throw new FlException("Invalid reference " + v);
  }
}

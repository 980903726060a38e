// Stand-in for the host program's property that refers to entities by their tags.
package com.zentaria.model.operations;

import com.zentaria.nativeutil.properties.PropCheck;
import com.zentaria.nativeutil.properties.Property;

public class ReferenceArrayProperty extends Property {
  public ReferenceArrayProperty(String name, String label, PropCheck check) {
    super(name, label, new String[0], check);
  }

  @Override
  protected Object initialValue() {
    return ((ReferenceArrayPropCheck) getCheck()).getDefaultValue();
  }

  @Override
  public PropertyType getType() {
    return PropertyType.REFERENCE_ARRAY;
  }
}

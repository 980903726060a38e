// Stand-in for the host program's property that refers to one entity by its tag.
package com.zentaria.model.operations;

import com.zentaria.nativeutil.properties.Property;

public class ReferenceProperty extends Property {
  public ReferenceProperty(String name, String label, ReferencePropCheck check) {
    super(name, label, "", check);
  }

  /** A reference starts at the first value its check allows, or empty. */
  @Override
  protected Object initialValue() {
    String[] allowed = getCheck().getAllowedValues();
    return allowed != null && allowed.length > 0 ? allowed[0] : "";
  }

  @Override
  public Object eventValue(Object value) {
    Object entity = value instanceof String ? ((ReferencePropCheck) getCheck()).resolveEntity((String) value) : null;
    return entity != null ? entity : value;
  }

  @Override
  public PropertyType getType() {
    return PropertyType.REFERENCE;
  }
}

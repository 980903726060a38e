// Stand-in for the host program's coupling operator: a feature with a selection and a destination map.
package com.zentaria.model.internal;

public class Cpl extends PropFeature {
  public Cpl(String tag, ModelEntityList<?> container) {
    super(tag, container);
  }

  /** Sets entry i of an array property. */
  public void setIndex(String name, String value, int i) {
    String[] old = (String[]) getValue(name);
    String[] a = java.util.Arrays.copyOf(old == null ? new String[0] : old, Math.max(i + 1, old == null ? 0 : old.length));
    a[i] = value;
    set(name, a);
  }
}

// Stand-in for the host program's writer of element syntax: one "name = value" line a field.
package com.zentaria.model.util;

import java.util.Arrays;

public class ElementWriter {
  private final StringBuilder text = new StringBuilder();

  public ElementWriter field(String name, Object value) {
    String v;
    if (value instanceof double[])
      v = Arrays.toString((double[]) value);
    else if (value instanceof int[])
      v = Arrays.toString((int[]) value);
    else if (value instanceof Object[])
      v = Arrays.deepToString((Object[]) value);
    else
      v = String.valueOf(value);
    text.append(name).append(" = ").append(v).append('\n');
    return this;
  }

  @Override
  public String toString() {
    return text.toString();
  }
}

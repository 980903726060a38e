// Stand-in for the host program's element: what an operation hands to the solver. An element keeps named
// fields, each a tree of string values, and the source entries of its src() list; it writes them as text.
package com.zentaria.model.element;

import com.zentaria.model.internal.ElemList;
import com.zentaria.model.util.ElementWriter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Element {
  /** A field value: a string, or positions that hold further values. */
  public static class Field {
    private String value;
    private final List<Field> positions = new ArrayList<>();

    /** A new position at the end. */
    public Field pos() {
      Field f = new Field();
      positions.add(f);
      return f;
    }

    /** Position i, from 1. */
    public Field pos(int i) {
      return positions.get(i - 1);
    }

    public void create(String type, String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return value != null ? value : positions.toString();
    }
  }

  private final Map<String, Field> fields = new LinkedHashMap<>();
  private ElemList src;

  public void set(String name, String[] values) {
    Field f = new Field();
    for (String v : values)
      f.pos().create("string", v);
    fields.put(name, f);
  }

  public void set(String name, String[][] values) {
    Field f = new Field();
    for (String[] row : values) {
      Field r = f.pos();
      for (String v : row)
        r.pos().create("string", v);
    }
    fields.put(name, f);
  }

  public Field field(String name) {
    return fields.get(name);
  }

  public ElemList src() {
    if (src == null)
      src = new ElemList();
    return src;
  }

  public void toElemSyntax(ElementWriter writer) {
    fields.forEach((name, f) -> writer.field(name, f));
    if (src != null)
      for (Element e : src.getActiveList()) {
        writer.field("src", "");
        e.toElemSyntax(writer);
      }
  }
}

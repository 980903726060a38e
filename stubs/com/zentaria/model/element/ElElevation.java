// Stand-in for the host program's elevation element: a DEM file interpolated.
package com.zentaria.model.element;

import com.zentaria.model.util.ElementWriter;

import java.io.File;

public class ElElevation extends Element {
  private final String name;
  private final String scope;
  private final File file;
  private final String interpolation;
  private final String extrapolation;
  private final String missing;

  public ElElevation(String name, String scope, File file, String interpolation, String extrapolation, String missing) {
    this.name = name;
    this.scope = scope;
    this.file = file;
    this.interpolation = interpolation;
    this.extrapolation = extrapolation;
    this.missing = missing;
  }

  @Override
  public void toElemSyntax(ElementWriter w) {
    w.field("elem", "elevation").field("name", ElInline.getScopedName(name, scope)).field("file", file.getPath())
        .field("interp", interpolation).field("extrap", extrapolation).field("missing", missing);
  }
}

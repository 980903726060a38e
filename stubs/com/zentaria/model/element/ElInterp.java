// Stand-in for the host program's interpolation element: from data points, or from columns of a file.
package com.zentaria.model.element;

import com.zentaria.model.util.ElementWriter;

import java.io.File;
import java.util.List;

public class ElInterp extends Element {
  private final String[] names;
  private final String scope;
  private final double[][] points;
  private final double[] values;
  private final File file;
  private final int[] positions;
  private final String[] interpolation;
  private final String[] extrapolation;
  private final boolean defvars;
  private final List<?> geoms;
  private int nargs;

  public ElInterp(String name, String scope, double[][] points, double[] values, String interpolation,
      String extrapolation, boolean defvars, List<?> geoms) {
    this(new String[] { name }, scope, points, values, null, null, new String[] { interpolation },
        new String[] { extrapolation }, defvars, geoms);
  }

  public ElInterp(String[] names, String scope, File file, int[] positions, String[] interpolation,
      String[] extrapolation, boolean defvars, List<?> geoms) {
    this(names, scope, null, null, file, positions, interpolation, extrapolation, defvars, geoms);
  }

  private ElInterp(String[] names, String scope, double[][] points, double[] values, File file, int[] positions,
      String[] interpolation, String[] extrapolation, boolean defvars, List<?> geoms) {
    this.names = names;
    this.scope = scope;
    this.points = points;
    this.values = values;
    this.file = file;
    this.positions = positions;
    this.interpolation = interpolation;
    this.extrapolation = extrapolation;
    this.defvars = defvars;
    this.geoms = geoms;
  }

  public void setNargs(int nargs) {
    this.nargs = nargs;
  }

  @Override
  public void toElemSyntax(ElementWriter w) {
    String[] scoped = new String[names.length];
    for (int i = 0; i < names.length; i++)
      scoped[i] = ElInline.getScopedName(names[i], scope);
    w.field("elem", "interp").field("name", scoped);
    if (file != null)
      w.field("file", file.getPath()).field("positions", positions);
    else
      w.field("points", points).field("values", values);
    if (nargs > 0)
      w.field("nargs", nargs);
    w.field("interp", interpolation).field("extrap", extrapolation).field("defvars", defvars)
        .field("geoms", geoms.size());
  }
}

// Stand-in for the host program's own operations of datasets, evaluations, tables, plot groups, exports and
// coupling operators: plain features that keep what they are given; a solution dataset has a geometry, a plot
// group a window, an animation export its format and file names, a solver's compile-equations feature its
// solver's study and a step of it, a coupling operator gives its element.
package com.zentaria.model.operations;

import com.zentaria.core.FileTypeUpdater;
import com.zentaria.core.PlotWindowTagProp;
import com.zentaria.core.analysis.StudyFeatureRef;
import com.zentaria.model.element.Element;
import com.zentaria.model.operations.cpl.ICplOperation;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.ResultFeature;
import com.zentaria.model.internal.Study;
import com.zentaria.nativeutil.properties.AllowedValuesCheck;
import com.zentaria.nativeutil.properties.ChoiceProp;
import com.zentaria.nativeutil.properties.PropertySet;
import com.zentaria.nativeutil.properties.StringProp;

import java.util.Locale;

public class HostOperation implements IPostBaseOperation, IPostOperation, ICplOperation {
  private final OperationType type;
  private final String id;
  private final PropertySet propSet;
  private PropFeature feature;

  public HostOperation(OperationType type, String id) {
    this.type = type;
    this.id = id;
    this.propSet = new PropertySet(id + "props", id + "_properties");
  }

  public void setFeature(PropFeature feature) {
    this.feature = feature;
  }

  public String getID() {
    return id;
  }

  public String getShortName() {
    return type == OperationType.TABLE ? "tbl" : id.toLowerCase(Locale.ENGLISH);
  }

  public void initialize(PropFeature f) {
    if (type == OperationType.DATASET && id.equals("Solution")) {
      String[] geoms = f.getModel().geom().tags();
      propSet.registerProp(new StringProp("geom", "Geometry", geoms.length > 0 ? geoms[0] : "", new AllowedValuesCheck(geoms, geoms)));
    } else if (f instanceof ResultFeature && ((ResultFeature) f).isPlotGroup()) {
      PlotWindowTagProp window = new PlotWindowTagProp(f);
      StringProp w = new StringProp("window", "Plot_window", "graphics", window);
      w.addSideEffect(window);
      propSet.registerProp(w);
      propSet.registerProp(new StringProp("windowtitle", "Window_title", ""), false);
    } else if (type == OperationType.SOLVER && id.equals("CompileEquations")) {
      Study study = f.getModel().study(((PropFeature) f.getContainer().getContainer()).getString("study"));
      propSet.registerProp(new StringProp("study", "Study", study.tag()));
      propSet.registerProp(new ReferenceProperty("studystep", "Study_step", new StudyFeatureRef(f, study.feature(), true, false)));
    } else if (type == OperationType.EXPORT && id.equals("Animation")) {
      String[] types = { "gif", "flash", "avi" };
      ChoiceProp fileType = new ChoiceProp("type", "Format", "gif", types, types);
      fileType.addSideEffect(new FileTypeUpdater(f));
      propSet.registerProp(fileType);
      for (String t : types)
        propSet.registerProp(new StringProp(t + "filename", "Filename", ""));
      StringProp last = new StringProp("lastfiletype", "Last format", "gif");
      last.annotate().hide();
      propSet.registerProp(last);
    }
  }

  public PropertySet getPropSet() {
    return propSet;
  }

  public String[] getAllowedSubOperations() {
    return null;
  }

  public int getSDim() {
    return ((ResultFeature) feature).getSDim();
  }

  /** A coupling operator's element: its kind, geometry, selection and destination map. */
  public Element toElementSyntax() {
    Element e = new Element();
    e.set("elem", new String[] { id });
    e.set("name", new String[] { feature.xmeshScopeDot() + feature.tag() });
    e.set("selection", new String[] { feature.selection().toString() });
    e.set("dstmap", (String[]) feature.getValue("dstmap"));
    return e;
  }
}

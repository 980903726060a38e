// Stand-in for the host program's results of a model: datasets, evaluations, tables, plot groups and the
// plot windows.
package com.zentaria.model.internal;

import com.zentaria.model.operations.OperationType;

import java.util.List;

public class Results {
  private final DatasetFeatureList datasets;
  private final NumericalFeatureList numericals;
  private final PropFeatureList tables;
  private final ResultFeatureList plotGroups;
  private final PropFeatureList exports;
  private String[] windowtags = new String[0];
  private String[] windowtitles = new String[0];

  Results(Model model) {
    datasets = new DatasetFeatureList(model);
    numericals = new NumericalFeatureList(model);
    tables = new PropFeatureList(model, null, OperationType.TABLE, TableFeature::new);
    plotGroups = new ResultFeatureList(model, null);
    exports = new PropFeatureList(model, null, OperationType.EXPORT, PropFeature::new);
  }

  public PropFeatureList export() {
    return exports;
  }

  public DatasetFeatureList dataset() {
    return datasets;
  }

  public NumericalFeatureList getNumerical() {
    return numericals;
  }

  public PropFeatureList table() {
    return tables;
  }

  public TableFeature table(String tag) {
    return (TableFeature) tables.get(tag);
  }

  /** The plot groups. */
  public ResultFeatureList feature() {
    return plotGroups;
  }

  public List<PropFeature> getActiveList() {
    return plotGroups.getActiveList();
  }

  /** A new plot group of the space dimension. */
  public ResultFeature create(String tag, int sdim) {
    return (ResultFeature) plotGroups.create(tag, "PlotGroup" + sdim + "D");
  }

  public String[] getWindowtags() {
    return windowtags.clone();
  }

  public void setWindowtags(String[] tags) {
    windowtags = tags.clone();
  }

  public String[] getWindowtitles() {
    return windowtitles.clone();
  }

  public void setWindowtitles(String[] titles) {
    windowtitles = titles.clone();
  }
}

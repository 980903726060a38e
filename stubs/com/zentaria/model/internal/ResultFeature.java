// Stand-in for the host program's result feature: a plot group of the model's results, or a plot in one.
package com.zentaria.model.internal;

public class ResultFeature extends PropFeature {
  private ResultFeatureList features;

  public ResultFeature(String tag, ModelEntityList<?> container) {
    super(tag, container);
  }

  public boolean isPlotGroup() {
    return getContainer() == getModel().result().feature();
  }

  /** A plot group's space dimension, as its operation id (PlotGroup1D, ...) names it. */
  public int getSDim() {
    String id = getOperationID();
    return Character.digit(id.charAt(id.length() - 2), 10);
  }

  @Override
  public ResultFeatureList feature() {
    if (features == null)
      features = new ResultFeatureList(getModel(), this);
    return features;
  }
}

// Stand-in for the host program's function operation interface: what the host calls on a function.
package com.zentaria.model.operations;

import com.zentaria.model.functions.FunctionPlotData;
import com.zentaria.model.internal.FunctionFeature;
import com.zentaria.model.internal.PropFeature;

import java.util.HashMap;

public interface IFunctionOperation<T> extends IOperation {
  String getDescription();

  String getShortName();

  String getDefaultName();

  boolean hasSelection();

  boolean isAttributeOperation();

  void reInitializeThis();

  void postLoadInitializeThis();

  boolean isSingleton();

  String[] getFunctionNames(PropFeature feature);

  String[] getElementSyntax(PropFeature feature);

  FunctionPlotData getPlotData(PropFeature feature);

  String[][] getDependencies(PropFeature feature, HashMap<String, FunctionFeature> functions,
      HashMap<String, String[][]> lookup);

  void importData(PropFeature feature);

  void exportData(PropFeature feature, String filename);
}

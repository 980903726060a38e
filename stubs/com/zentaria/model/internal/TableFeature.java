// Stand-in for the host program's table: a header and rows of values.
package com.zentaria.model.internal;

import java.util.ArrayList;
import java.util.List;

public class TableFeature extends PropFeature {
  private final List<double[]> rows = new ArrayList<>();
  private String[] header = new String[0];
  private SOL_ANALYSIS_TYPES inputType = SOL_ANALYSIS_TYPES.NONE;
  private boolean filled;

  public TableFeature(String tag, ModelEntityList<?> container) {
    super(tag, container);
  }

  public int getNRows() {
    return rows.size();
  }

  public void clearTableData() {
    rows.clear();
  }

  public void setInputType(SOL_ANALYSIS_TYPES type) {
    inputType = type;
  }

  public SOL_ANALYSIS_TYPES getInputType() {
    return inputType;
  }

  /** Adds the columns of parameter values as rows: row r holds data[c][r] for each column c in the order given. */
  public void addPData(String[] header, String[] descriptions, double[][] data, int[] order) {
    this.header = header;
    int n = data.length == 0 ? 0 : data[0].length;
    for (int r = 0; r < n; r++) {
      double[] row = new double[order.length];
      for (int c = 0; c < order.length; c++)
        row[c] = data[order[c]][r];
      rows.add(row);
    }
  }

  public void setHeaderData(String[] header) {
    this.header = header;
  }

  public void setFilled(boolean filled) {
    this.filled = filled;
  }
}

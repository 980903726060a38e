// Stand-in for the host program's check of a table's size.
package com.zentaria.nativeutil.properties;

import com.zentaria.util.exceptions.FlException;

public class MatrixSizeCheck extends PropCheck {
  private final int rows;
  private final int columns;
  private final String[] names;

  public MatrixSizeCheck(int rows, int columns, String[] names) {
    this.rows = rows;
    this.columns = columns;
    this.names = names;
  }

  @Override
  public void validate(Object value) {
    String[][] m = (String[][]) value;
    if (m.length != rows || (m.length > 0 && m[0].length != columns))
      throw new FlException("Expected " + rows + " row of " + columns + " values");
  }
}

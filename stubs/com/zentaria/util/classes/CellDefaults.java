// Stand-in for the host program's defaults of new table cells.
package com.zentaria.util.classes;

public class CellDefaults {
  private String defaultValue;

  public CellDefaults setDefaultValue(String defaultValue) {
    this.defaultValue = defaultValue;
    return this;
  }
}

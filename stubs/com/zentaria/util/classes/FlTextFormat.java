// Stand-in for the host program's text format of a table cell.
package com.zentaria.util.classes;

public class FlTextFormat {
  private String pattern = "";

  public FlTextFormat setPattern(String pattern) {
    this.pattern = pattern;
    return this;
  }
}

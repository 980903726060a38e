// Stand-in for the host program's kinds of file offered in file dialogs.
package com.zentaria.util.classes;

public final class FlFileTypes {
  public enum Type { ANY, PNG, JPEG, GIF, BMP, TIFF, GRID_DATA, SECTIONWISE_DATA, SPREADSHEET_DATA, ELEVATION, TEXT, DIRECTORY }

  private FlFileTypes() {
  }
}

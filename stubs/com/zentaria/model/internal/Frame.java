// Stand-in for the host program's coordinate frame.
package com.zentaria.model.internal;

public class Frame {
  private final String[] coord;

  public Frame(String[] coord) {
    this.coord = coord;
  }

  public String[] coord() {
    return coord.clone();
  }
}

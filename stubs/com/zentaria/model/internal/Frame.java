// Stand-in for the host program's coordinate frame.
package com.zentaria.model.internal;

public class Frame {
  private final String[] coord;
  private final String identifier;

  public Frame(String[] coord, String identifier) {
    this.coord = coord;
    this.identifier = identifier;
  }

  public String[] coord() {
    return coord.clone();
  }

  public String identifier() {
    return identifier;
  }
}

// Stand-in for the host program's levels of rendering detail.
package com.zentaria.nativeutil.data;

public enum RenderLevel {
  COARSE(1), NORMAL(2), FINE(3);

  public final int level;

  RenderLevel(int level) {
    this.level = level;
  }
}

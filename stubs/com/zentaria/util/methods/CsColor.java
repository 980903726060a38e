// Stand-in for the host program's named colours.
package com.zentaria.util.methods;

import com.zentaria.util.exceptions.FlException;

public class CsColor {
  public static final String[] baseColorNames = { "black", "blue", "cyan", "gray", "green", "magenta", "red", "white", "yellow" };
  public static final String[] baseColorDescs = { "Black", "Blue", "Cyan", "Gray", "Green", "Magenta", "Red", "White", "Yellow" };
  private static final int[][] RGB = { { 0, 0, 0 }, { 0, 0, 255 }, { 0, 255, 255 }, { 128, 128, 128 }, { 0, 255, 0 },
      { 255, 0, 255 }, { 255, 0, 0 }, { 255, 255, 255 }, { 255, 255, 0 } };

  private final int[] rgb;

  private CsColor(int[] rgb) {
    this.rgb = rgb;
  }

  public static CsColor getColor(String name) {
    for (int i = 0; i < baseColorNames.length; i++)
      if (baseColorNames[i].equals(name))
        return new CsColor(RGB[i]);
    throw new FlException("Unknown color " + name);
  }

  /** Red, green and blue from 0 to 1. */
  public float[] getRGBComponents() {
    return new float[] { rgb[0] / 255f, rgb[1] / 255f, rgb[2] / 255f };
  }
}

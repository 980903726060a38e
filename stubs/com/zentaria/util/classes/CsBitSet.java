// Stand-in for the host program's set of bits.
package com.zentaria.util.classes;

import java.util.BitSet;

public class CsBitSet {
  private final BitSet bits;
  private final int size;

  public CsBitSet(int size) {
    this.bits = new BitSet(size);
    this.size = size;
  }

  public void setAll(boolean value) {
    bits.set(0, size, value);
  }

  public void set(int index) {
    bits.set(index);
  }

  public boolean get(int index) {
    return bits.get(index);
  }
}

// Stand-in for the host program's growable list of integers.
package com.zentaria.util.classes;

import java.util.ArrayList;
import java.util.List;

public class IntList {
  private final List<Integer> items = new ArrayList<>();

  public void add(int value) {
    items.add(value);
  }

  public void addAll(int[] values) {
    for (int v : values)
      items.add(v);
  }

  public boolean contains(int value) {
    return items.contains(value);
  }

  public int[] toArray() {
    return items.stream().mapToInt(Integer::intValue).toArray();
  }
}

// Stand-in for the host program's growable list of reals.
package com.zentaria.util.classes;

import java.util.ArrayList;
import java.util.List;

public class DoubleList {
  protected final List<Double> items = new ArrayList<>();

  public void add(double value) {
    items.add(value);
  }

  public int size() {
    return items.size();
  }

  public double[] toArray() {
    return items.stream().mapToDouble(Double::doubleValue).toArray();
  }
}

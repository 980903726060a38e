// Stand-in for the host program's list of distinct reals, in increasing order.
package com.zentaria.util.classes;

import java.util.Collections;

public class UniqueDoubleList extends DoubleList {
  @Override
  public void add(double value) {
    if (!items.contains(value)) {
      items.add(value);
      Collections.sort(items);
    }
  }
}

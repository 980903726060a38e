// Stand-in for the host program's map that keeps the order keys are put in.
package com.zentaria.util.classes;

import java.util.LinkedHashMap;

public class FlHashMap extends LinkedHashMap<Object, Object> {
  /** The keys, in the order put, or sorted. */
  public String[] toKeyArray(boolean sorted) {
    return keySet().stream().map(String::valueOf).sorted(sorted ? java.util.Comparator.naturalOrder() : (a, b) -> 0)
        .toArray(String[]::new);
  }
}

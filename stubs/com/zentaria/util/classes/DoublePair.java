// Stand-in for the host program's pair of reals, ordered by the first.
package com.zentaria.util.classes;

public class DoublePair implements Comparable<DoublePair> {
  public final double first;
  public final double second;

  public DoublePair(double first, double second) {
    this.first = first;
    this.second = second;
  }

  public int compareTo(DoublePair o) {
    return Double.compare(first, o.first);
  }
}

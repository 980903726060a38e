// Stand-in for the host program's growable list of strings.
package com.zentaria.util.classes;

import java.util.ArrayList;
import java.util.List;

public class FlStringList extends ArrayList<String> {
  public FlStringList() {
  }

  public FlStringList(int capacity) {
    super(capacity);
  }

  public FlStringList(String[] items) {
    super(List.of(items));
  }

  public void addAll(String[] items) {
    addAll(List.of(items));
  }

  /** Keeps the first n items. */
  public void setSize(int n) {
    subList(n, size()).clear();
  }

  @Override
  public String[] toArray() {
    return toArray(new String[0]);
  }
}

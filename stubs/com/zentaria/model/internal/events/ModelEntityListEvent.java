// Stand-in for the host program's event about a list of model entities.
package com.zentaria.model.internal.events;

public class ModelEntityListEvent {
  private final String tag;

  public ModelEntityListEvent(String tag) {
    this.tag = tag;
  }

  public String getTag() {
    return tag;
  }
}

// Stand-in for the host program's history of model changes: it can be switched off for a while.
package com.zentaria.model.internal;

public class History {
  private boolean enabled = true;

  public void disable() {
    enabled = false;
  }

  public void enable() {
    enabled = true;
  }
}

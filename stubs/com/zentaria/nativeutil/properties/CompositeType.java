// Stand-in for the host program's check made of several checks.
package com.zentaria.nativeutil.properties;

import java.util.ArrayList;
import java.util.List;

public class CompositeType extends PropCheck {
  private final List<PropCheck> checks = new ArrayList<>();

  public void add(PropCheck check) {
    checks.add(check);
  }

  @Override
  public void validate(Object value) {
    for (PropCheck check : checks)
      check.validate(value);
  }
}

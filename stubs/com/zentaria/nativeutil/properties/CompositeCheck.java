// Stand-in for the host program's check made of several checks, all of which must pass.
package com.zentaria.nativeutil.properties;

import java.util.ArrayList;
import java.util.List;

public class CompositeCheck extends PropCheck {
  private final List<PropCheck> checks = new ArrayList<>();

  public void add(PropCheck check) {
    checks.add(check);
  }

  /** The values its checks allow, where they have lists. */
  @Override
  public String[] getAllowedValues() {
    return checks.stream().map(PropCheck::getAllowedValues).filter(java.util.Objects::nonNull)
        .flatMap(java.util.Arrays::stream).toArray(String[]::new);
  }

  @Override
  public String[] getDescriptions() {
    return checks.stream().filter(c -> c.getAllowedValues() != null).map(PropCheck::getDescriptions)
        .flatMap(java.util.Arrays::stream).toArray(String[]::new);
  }

  @Override
  public void validate(Object value) {
    for (PropCheck check : checks)
      check.validate(value);
  }
}

// Stand-in for the host program's check of a value against a list of allowed values.
package com.zentaria.nativeutil.properties;

import com.zentaria.util.exceptions.FlException;

import java.util.List;

public class AllowedValuesCheck extends PropCheck {
  private final String[] values;
  private final String[] labels;

  public AllowedValuesCheck(String[] values, String[] labels) {
    this.values = values;
    this.labels = labels;
  }

  @Override
  public String[] getAllowedValues() {
    return values;
  }

  @Override
  public void validate(Object value) {
    if (value instanceof String && !List.of(getAllowedValues()).contains(value))
      throw new FlException("Invalid value " + value + ", valid: " + String.join(", ", getAllowedValues()));
  }
}

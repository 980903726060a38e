// Stand-in for the host program's check of a value against a list of allowed values.
package com.zentaria.nativeutil.properties;

import com.zentaria.util.exceptions.FlException;

import java.util.List;

public class AllowedValuesCheck extends PropCheck {
  /** What the allowed values depend on: an attribute of a host object. */
  public static class DependAttr {
    private final Object source;
    private final int attribute;

    public DependAttr(Object source, int attribute) {
      this.source = source;
      this.attribute = attribute;
    }
  }

  private final String[] values;
  private final String[] labels;

  public AllowedValuesCheck(String[] values, String[] labels) {
    this.values = values;
    this.labels = labels;
  }

  /** For a check that works out its values itself. */
  public AllowedValuesCheck() {
    this(new String[0], new String[0]);
  }

  @Override
  public String[] getAllowedValues() {
    return values;
  }

  public String[] getDescriptions() {
    return labels;
  }

  /** The description of an allowed value. */
  public String getDescription(String value) {
    int i = List.of(getAllowedValues()).indexOf(value);
    return i < 0 ? value : getDescriptions()[i];
  }

  public boolean isValid(String value) {
    return List.of(getAllowedValues()).contains(value);
  }

  public String[] describeValid() {
    return getAllowedValues();
  }

  @Override
  public void validate(Object value) {
    if (value instanceof String && !isValid((String) value))
      throw new FlException("Invalid value " + value + ", valid: " + String.join(", ", describeValid()));
  }
}

// Stand-in for the host program's check of an integer against the values it allows.
package com.zentaria.nativeutil.properties;

import com.zentaria.util.exceptions.FlException;

public abstract class AllowedIntValues extends PropCheck {
  public abstract boolean isValid(int value);

  public abstract String[] describeValid();

  @Override
  public void validate(Object value) {
    if (!isValid(Integer.parseInt(((String) value).trim())))
      throw new FlException("Invalid value " + value + ", valid: " + String.join(", ", describeValid()));
  }
}

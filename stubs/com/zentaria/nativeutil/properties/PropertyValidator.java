// Stand-in for the host program's check of string, array and table values.
package com.zentaria.nativeutil.properties;

import com.zentaria.util.exceptions.FlException;

public abstract class PropertyValidator extends PropCheck {
  public abstract String[] describeValid();

  public abstract boolean isValid(String value);

  public abstract boolean isValid(String[] values);

  public abstract boolean isValid(String[][] values);

  @Override
  public void validate(Object value) {
    boolean valid = value instanceof String[][] ? isValid((String[][]) value)
        : value instanceof String[] ? isValid((String[]) value) : isValid((String) value);
    if (!valid)
      throw new FlException(describeValid()[0]);
  }
}

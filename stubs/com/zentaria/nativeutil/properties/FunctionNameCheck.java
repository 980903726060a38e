// Stand-in for the host program's check of a function name: an identifier.
package com.zentaria.nativeutil.properties;

import com.zentaria.util.exceptions.FlException;

public class FunctionNameCheck extends PropCheck {
  @Override
  public void validate(Object value) {
    if (!((String) value).trim().matches("[A-Za-z_]\\w*"))
      throw new FlException("Invalid_function_name " + value);
  }
}

// Stand-in for the host program's check of parameter names: those the model defines.
package com.zentaria.model.properties;

import com.zentaria.model.internal.ModelParam;
import com.zentaria.nativeutil.properties.PropCheck;
import com.zentaria.util.exceptions.FlException;

import java.util.List;

public class ParamSetCheck extends PropCheck {
  private final ModelParam params;

  public ParamSetCheck(ModelParam params) {
    this.params = params;
  }

  @Override
  public String[] getAllowedValues() {
    return params.varnames();
  }

  @Override
  public void validate(Object value) {
    for (String name : (String[]) value)
      if (!List.of(params.varnames()).contains(name))
        throw new FlException("Unknown parameter " + name);
  }
}

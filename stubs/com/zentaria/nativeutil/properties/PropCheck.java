// Stand-in for the host program's check of a property's value.
package com.zentaria.nativeutil.properties;

public class PropCheck {
  /** The values the property may take, where the check has a list of them. */
  public String[] getAllowedValues() {
    return null;
  }

  public void setAllowedValuesDependProps(String[] props) {
  }

  /** Called before a new value is stored; refuses it with an FlException. */
  public void validate(Object value) {
  }
}

// Stand-in for the host program's property holding a list of values, such as "range(0,0.1,1)" or "1 2 5".
package com.zentaria.nativeutil.properties;

public class ListProp extends Property {
  private boolean strict = true;

  public ListProp(String name, String label, String defaultValue) {
    this(name, label, defaultValue, null);
  }

  public ListProp(String name, String label, String defaultValue, PropCheck check) {
    super(name, label, defaultValue, check);
  }

  public void setStrict(boolean strict) {
    this.strict = strict;
  }
}

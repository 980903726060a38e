// Stand-in for the host program's property with a list of allowed values.
package com.zentaria.nativeutil.properties;

public class ChoiceProp extends Property {
  private final String[] values;
  private final String[] labels;

  public ChoiceProp(String name, String label, String defaultValue, String[] values, String[] labels) {
    super(name, label, defaultValue);
    this.values = values;
    this.labels = labels;
  }
}

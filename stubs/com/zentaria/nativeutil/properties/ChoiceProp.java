// Stand-in for the host program's property with a list of allowed values; other values are refused.
package com.zentaria.nativeutil.properties;

public class ChoiceProp extends Property {
  public ChoiceProp(String name, String label, String defaultValue, String[] values, String[] labels) {
    super(name, label, defaultValue, new AllowedValuesCheck(values, labels));
  }

  /** With a side effect when the value changes. */
  public ChoiceProp(String name, String label, String defaultValue, String[] values, String[] labels,
      PropertyActivator effect) {
    this(name, label, defaultValue, values, labels);
    addSideEffect(effect);
  }
}

// Stand-in for the host program's choice property that shows the properties registered under its value.
package com.zentaria.nativeutil.properties;

public class ActiveProp extends ChoiceProp {
  public ActiveProp(String name, String label, String defaultValue, String[] values, String[] labels) {
    super(name, label, defaultValue, values, labels);
  }

  public ActiveProp(String name, String label, String defaultValue, String[] values, String[] labels,
      PropertyActivator effect) {
    this(name, label, defaultValue, values, labels);
    addSideEffect(effect);
  }
}

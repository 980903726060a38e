// Stand-in for the host program's check of a string against a list of choices.
package com.zentaria.nativeutil.properties;

public class StringChoices extends PropCheck {
  private final String[] values;
  private final String[] labels;

  public StringChoices(String[] values, String[] labels) {
    this.values = values;
    this.labels = labels;
  }
}

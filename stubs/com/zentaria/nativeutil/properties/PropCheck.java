// Stand-in for the host program's check of a property's value.
package com.zentaria.nativeutil.properties;

public class PropCheck {
  public boolean isValid(String value) {
    return true;
  }

  public boolean isValid(int value) {
    return true;
  }

  public boolean isValid(int[] values) {
    return true;
  }

  /** The integers the property may take, where the check has a list of them. */
  public int[] getAllowedInts() {
    String[] values = getAllowedValues();
    return values == null ? new int[0] : java.util.Arrays.stream(values).filter(v -> v.matches("-?\\d+"))
        .mapToInt(Integer::parseInt).toArray();
  }

  /** The properties the allowed values depend on. */
  public String[] allowedValuesDependProps() {
    return new String[0];
  }

  public String[] describeValid() {
    return new String[0];
  }

  public String[] getDescriptions() {
    return getAllowedValues();
  }

  /** The values the property may take, where the check has a list of them. */
  public String[] getAllowedValues() {
    return null;
  }

  public void setAllowedValuesDependProps(String[] props) {
  }

  /** The value as a number; one that is no number is refused. */
  public static double toNumber(String value) {
    try {
      return Double.parseDouble(value.trim());
    } catch (NumberFormatException e) {
      throw new com.zentaria.util.exceptions.FlException("Invalid value " + value + ", valid: a number");
    }
  }

  /** Refuses a number outside lower..upper. */
  static void checkRange(String value, double lower, double upper) {
    double v = toNumber(value);
    if (v < lower || v > upper)
      throw new com.zentaria.util.exceptions.FlException("Invalid value " + value + ", valid: " + lower + " to " + upper);
  }

  /** Called before a new value is stored; refuses a value the check does not find valid with an FlException. */
  public void validate(Object value) {
    if (value instanceof String && !isValid((String) value))
      throw new com.zentaria.util.exceptions.FlException("Invalid value " + value + ", valid: " + String.join(", ", describeValid()));
  }
}

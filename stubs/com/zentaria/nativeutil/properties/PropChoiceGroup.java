// Stand-in for the host program's property that takes a value of its own kind or of any alternative kind.
package com.zentaria.nativeutil.properties;

import com.zentaria.util.exceptions.FlException;

import java.util.ArrayList;
import java.util.List;

public class PropChoiceGroup extends Property {
  private final List<Property> alternatives = new ArrayList<>();

  private Object value;

  public PropChoiceGroup(Property main) {
    super(main.getName(), main.getLabel(), null, null);
    value = main.getDefault();
    alternatives.add(main);
  }

  public void addAlternative(Property alternative) {
    alternatives.add(alternative);
  }

  /** Sets the default value. */
  public void set(int value) {
    this.value = String.valueOf(value);
  }

  @Override
  protected Object initialValue() {
    return value;
  }

  @Override
  public PropCheck getCheck() {
    return new PropCheck() {
      /** The values of all alternatives. */
      @Override
      public String[] getAllowedValues() {
        return alternatives.stream().filter(p -> p.getCheck() != null && p.getCheck().getAllowedValues() != null)
            .flatMap(p -> java.util.Arrays.stream(p.getCheck().getAllowedValues())).toArray(String[]::new);
      }

      @Override
      public String[] getDescriptions() {
        return alternatives.stream().filter(p -> p.getCheck() != null && p.getCheck().getAllowedValues() != null)
            .flatMap(p -> java.util.Arrays.stream(p.getCheck().getDescriptions())).toArray(String[]::new);
      }

      @Override
      public void validate(Object value) {
        FlException first = null;
        for (Property p : alternatives)
          try {
            p.validate(value);
            return;
          } catch (FlException e) {
            first = first == null ? e : first;
          }
        throw first;
      }
    };
  }

  @Override
  public Object eventValue(Object value) {
    for (Property p : alternatives) {
      Object v = p.eventValue(value);
      if (v != value)
        return v;
    }
    return value;
  }
}

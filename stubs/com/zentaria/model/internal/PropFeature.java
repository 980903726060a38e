// Stand-in for the host program's model feature that holds property values by name.
package com.zentaria.model.internal;

import com.zentaria.model.operations.IOperation;
import com.zentaria.nativeutil.properties.Property;
import com.zentaria.nativeutil.properties.PropertyActivator;
import com.zentaria.util.exceptions.FlException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PropFeature {
  private final String tag;
  private final PropFeatureList container;
  /** Values by name: a String, a String[] or a String[][]; booleans are kept as "on"/"off". */
  private final Map<String, Object> values = new LinkedHashMap<>();
  private IOperation operation;

  public PropFeature(String tag, PropFeatureList container) {
    this.tag = tag;
    this.container = container;
  }

  public String tag() {
    return tag;
  }

  public IOperation getOperation() {
    return operation;
  }

  void setOperation(IOperation operation) {
    this.operation = operation;
  }

  public boolean hasProperty(String name) {
    return values.containsKey(name);
  }

  /** The stored value (String, String[] or String[][]), for printing. */
  public Object getValue(String name) {
    if (!values.containsKey(name))
      throw new FlException("Unknown property " + name + " in " + tag);
    return values.get(name);
  }

  /** Stores a property's default without firing anything, as the host does on creation. */
  public void initValue(String name, Object value) {
    values.put(name, value);
  }

  public String getString(String name) {
    return (String) getValue(name);
  }

  public double getDouble(String name) {
    return Double.parseDouble(getString(name).trim());
  }

  public String[] getStringArray(String name) {
    return (String[]) getValue(name);
  }

  public double[] getDoubleArray(String name) {
    String[] s = getStringArray(name);
    double[] d = new double[s.length];
    for (int i = 0; i < s.length; i++)
      d[i] = Double.parseDouble(s[i].trim());
    return d;
  }

  public PropFeature set(String name, String value) {
    return put(name, value);
  }

  public PropFeature set(String name, double value) {
    return put(name, String.valueOf(value));
  }

  public PropFeature set(String name, String[] value) {
    return put(name, value.clone());
  }

  public PropFeature set(String name, double[] value) {
    String[] s = new String[value.length];
    for (int i = 0; i < value.length; i++)
      s[i] = String.valueOf(value[i]);
    return put(name, s);
  }

  /** Stores the value, then fires the side effects of the operation's property of that name. */
  private PropFeature put(String name, Object value) {
    values.put(name, value);
    Property prop = operation == null ? null : operation.getPropSet().getFromAllProperty(name);
    if (prop != null)
      for (PropertyActivator effect : new ArrayList<>(prop.getSideEffects()))
        effect.activate(prop);
    return this;
  }
}

// Stand-in for the host program's property definition; its value lives on the feature it is attached to.
package com.zentaria.nativeutil.properties;

import com.zentaria.model.internal.PropFeature;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class Property {
  /** The kinds of value a property holds. */
  public enum PropertyType { STRING, NAME, TEXT, EXPRESSION, INTEGER, DOUBLE, BOOLEAN, STRING_ARRAY, STRING_MATRIX,
    REFERENCE, REFERENCE_ARRAY }

  private final String name;
  private final String label;
  private final Object defaultValue;
  private final PropCheck check;
  private final List<PropertyActivator> sideEffects = new ArrayList<>();
  private final Map<String, List<Property>> dependents = new LinkedHashMap<>();
  private final IAnnotation annotation = new IAnnotation();
  private PropFeature feature;
  private java.util.function.UnaryOperator<Object> group;

  protected Property(String name, String label, Object defaultValue) {
    this(name, label, defaultValue, null);
  }

  protected Property(String name, String label, Object defaultValue, PropCheck check) {
    this.name = name;
    this.label = label;
    this.defaultValue = defaultValue;
    this.check = check;
  }

  public PropCheck getCheck() {
    return check;
  }

  /** Refuses a value that the check refuses. */
  public void validate(Object value) {
    PropCheck c = getCheck();
    if (c != null)
      c.validate(value);
  }

  public String getName() {
    return name;
  }

  /** The label shown: the one a label provider gives, else the property's own. */
  public String getLabel() {
    String provided = annotation.providedLabel();
    return provided != null ? provided : label;
  }

  /** Binds the property to its feature and copies the default there. */
  public void attach(PropFeature feature) {
    this.feature = feature;
    feature.initValue(name, initialValue());
  }

  /** The value a feature starts with: the default, in a row for each entity where the property is a table column. */
  protected Object initialValue() {
    return group != null ? group.apply(defaultValue) : defaultValue;
  }

  /** The property is a column of a table: its value holds a row for each entity, made from the default. */
  public void setGroup(java.util.function.UnaryOperator<Object> rows) {
    this.group = rows;
  }

  /** The default value of a column. */
  public Object getDefault() {
    return defaultValue;
  }

  public void setUnitConverter(com.zentaria.util.interfaces.IUnitConverter converter) {
  }

  PropFeature feature() {
    return feature;
  }

  public String getString() {
    return feature.getString(name);
  }

  public boolean getBoolean() {
    return feature.getBoolean(name);
  }

  public String[] getStringArray() {
    return feature.getStringArray(name);
  }

  /** The description shown: the label. */
  public String getDescription() {
    return label;
  }

  public boolean isMatrixType() {
    return defaultValue instanceof String[] || defaultValue instanceof String[][];
  }

  /** The value as property events carry it: a reference resolves to its entity. */
  public Object eventValue(Object value) {
    return value;
  }

  public PropertyType getType() {
    return PropertyType.STRING;
  }

  public void addSideEffect(PropertyActivator effect) {
    sideEffects.add(effect);
  }

  public List<PropertyActivator> getSideEffects() {
    return sideEffects;
  }

  /** Registers a property that is shown when this one has the given value. */
  public void registerProp(String value, Property dependent) {
    dependents.computeIfAbsent(value, v -> new ArrayList<>()).add(dependent);
  }

  List<Property> getDependents() {
    List<Property> all = new ArrayList<>();
    dependents.values().forEach(all::addAll);
    return all;
  }

  public IAnnotation annotate() {
    return annotation;
  }
}

// Stand-in for the host program's property container of an operation.
package com.zentaria.nativeutil.properties;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PropertySet {
  private final String name;
  private final String title;
  private final List<Property> props = new ArrayList<>();

  public PropertySet(String name, String title) {
    this.name = name;
    this.title = title;
  }

  public void registerProp(Property prop) {
    props.add(prop);
  }

  /**
   * Registers the property under a switch named after it, name + "active", on or off by default; the effect
   * runs when the switch changes.
   */
  public void registerProp(Property prop, PropertyActivator effect, boolean defaultOn) {
    ChoiceProp active = new ChoiceProp(prop.getName() + "active", prop.getLabel(), defaultOn ? "on" : "off",
        new String[] { "on", "off" }, new String[] { "On", "Off" });
    if (effect != null)
      active.addSideEffect(effect);
    active.registerProp("on", prop);
    registerProp(active);
  }

  /** Registers the property with a side effect. */
  public void registerProp(Property prop, PropertyActivator effect) {
    prop.addSideEffect(effect);
    registerProp(prop);
  }

  public void registerProp(Property prop, boolean defaultOn) {
    registerProp(prop, null, defaultOn);
  }

  /** Every property, dependents after the property they depend on. */
  private Map<String, Property> all() {
    Map<String, Property> all = new LinkedHashMap<>();
    List<Property> todo = new ArrayList<>(props);
    while (!todo.isEmpty()) {
      Property p = todo.remove(0);
      all.put(p.getName(), p);
      todo.addAll(0, p.getDependents());
    }
    return all;
  }

  public String[] getNames() {
    return all().keySet().toArray(new String[0]);
  }

  /** Sets the value on the feature the property is attached to. */
  public void set(String name, String value) {
    getFromAllProperty(name).feature().set(name, value);
  }

  public Property getFromAllProperty(String name) {
    return all().get(name);
  }
}

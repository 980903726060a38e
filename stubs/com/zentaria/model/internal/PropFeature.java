// Stand-in for the host program's model feature that holds property values by name.
package com.zentaria.model.internal;

import com.zentaria.model.operations.HostOperation;
import com.zentaria.model.operations.IOperation;
import com.zentaria.model.operations.ReferenceArrayPropCheck;
import com.zentaria.model.operations.ReferencePropCheck;
import com.zentaria.nativeutil.properties.Property;
import com.zentaria.nativeutil.properties.PropertyActivator;
import com.zentaria.util.exceptions.FlException;
import com.zentaria.util.interfaces.IUnitConverter;
import com.zentaria.util.interfaces.IUnitProvider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PropFeature extends ModelEntity implements IUnitProvider {
  /** Values by name: a String, a String[] or a String[][]; booleans are kept as "on"/"off". */
  private final Map<String, Object> values = new LinkedHashMap<>();
  private IOperation operation;
  private PropFeatureList features;
  private LocalSelection selection;
  private String component;

  public PropFeature(String tag, ModelEntityList<?> container) {
    super(tag, container);
  }

  public IOperation getOperation() {
    return operation;
  }

  void setOperation(IOperation operation) {
    this.operation = operation;
  }

  /** The list of this feature's sub-features, of the same operation type as its own list. */
  public PropFeatureList feature() {
    if (features == null)
      features = new PropFeatureList(getModel(), this, getContainer().getType(), this::newSubFeature);
    return features;
  }

  protected PropFeature newSubFeature(String tag, ModelEntityList<PropFeature> list) {
    return new PropFeature(tag, list);
  }

  /** The component the feature belongs to: the one set, else the nearest one its lists belong to, else the model's. */
  public ModelNode getParentModel() {
    if (component != null)
      return getModel().modelNode(component);
    for (ModelEntity e = getContainer().getContainer(); e != null; e = e.getContainer().getContainer())
      if (e instanceof ModelNode)
        return (ModelNode) e;
    return getModel().modelNode();
  }

  /** The tag of the feature's component. */
  public String model() {
    return getParentModel().tag();
  }

  public void model(String component) {
    this.component = component;
  }

  /** The kind of the feature: its operation's id. */
  public String getType() {
    return getOperationID();
  }

  public String getOperationID() {
    return operation.getID();
  }

  /** The name, or the name followed by a number where another feature of the list has it. */
  public String getUniqueName(String base) {
    String candidate = base;
    for (int n = 1; nameTaken(candidate); n++)
      candidate = base + " " + n;
    return candidate;
  }

  private boolean nameTaken(String candidate) {
    for (Object o : getContainer())
      if (o != this && ((PropFeature) o).name().equals(candidate))
        return true;
    return false;
  }

  /** The scope of the variables the feature defines for the solver: its component's. */
  public String xmeshScopeDot() {
    return getParentModel().tag() + ".";
  }

  public String shortScopeDot() {
    return scopeDot();
  }

  public LocalSelection selection() {
    if (selection == null)
      selection = new LocalSelection(this);
    return selection;
  }

  public boolean isStateKeyChanged() {
    return false;
  }

  public void saveStateKey() {
  }
  /** The host is not loading the feature. */
  public boolean isInitializing() {
    return false;
  }



  public IUnitConverter getConverter() {
    return getModel().getUnitConverter();
  }

  public boolean hasProperty(String name) {
    return values.containsKey(name);
  }

  /** The values set, by name, for printing. */
  public String values() {
    StringBuilder b = new StringBuilder();
    values.forEach((k, v) -> b.append(b.length() == 0 ? "" : ", ").append(k).append('=')
        .append(v instanceof Object[] ? java.util.Arrays.deepToString((Object[]) v) : String.valueOf(v)));
    return "{" + b + "}";
  }

  /** The stored value (String, String[] or String[][]); a plain feature of the host has null for one not set. */
  public Object getValue(String name) {
    if (!values.containsKey(name) && !(operation instanceof HostOperation))
      throw new FlException("Unknown property " + name + " in " + tag());
    return values.get(name);
  }

  /** Stores a property's default without firing anything, as the host does on creation. */
  public void initValue(String name, Object value) {
    values.put(name, value);
  }

  /** The value; of a string array, its first entry. */
  public String getString(String name) {
    Object v = getValue(name);
    if (v instanceof String[])
      return ((String[]) v).length == 0 ? "" : ((String[]) v)[0];
    return (String) v;
  }

  public double getDouble(String name) {
    return Double.parseDouble(getString(name).trim());
  }

  public int getInt(String name) {
    return Integer.parseInt(getString(name).trim());
  }

  public boolean getBoolean(String name) {
    return "on".equals(getString(name));
  }

  public String[] getStringArray(String name) {
    return (String[]) getValue(name);
  }

  public String[][] getStringMatrix(String name) {
    return (String[][]) getValue(name);
  }

  public double[][] getDoubleMatrix(String name) {
    String[][] s = getStringMatrix(name);
    double[][] d = new double[s.length][];
    for (int i = 0; i < s.length; i++)
      d[i] = java.util.Arrays.stream(s[i]).mapToDouble(v -> Double.parseDouble(v.trim())).toArray();
    return d;
  }

  public int[] getIntArray(String name) {
    return java.util.Arrays.stream(getStringArray(name)).mapToInt(v -> Integer.parseInt(v.trim())).toArray();
  }

  /** The entity a reference property names, or null. */
  public ModelEntity getReference(String name) {
    Object v = operation.getPropSet().getFromAllProperty(name).eventValue(getString(name));
    return v instanceof ModelEntity ? (ModelEntity) v : null;
  }

  /** The entities a reference array property names, resolved through its check. */
  public List getReferenceArray(String name) {
    Object check = operation.getPropSet().getFromAllProperty(name).getCheck();
    if (check instanceof ReferenceArrayPropCheck)
      return ((ReferenceArrayPropCheck) check).resolveEntities(getStringArray(name));
    List<ModelEntity> refs = new ArrayList<>();
    for (String tag : getStringArray(name))
      refs.add(((ReferencePropCheck) check).resolveEntity(tag));
    return refs;
  }

  /** The values of an array property, or of a list such as "range(0,0.1,1) 2" with the model's parameters. */
  public double[] getDoubleArray(String name) {
    if (getValue(name) instanceof String)
      return listValues(getString(name));
    String[] s = getStringArray(name);
    double[] d = new double[s.length];
    for (int i = 0; i < s.length; i++)
      d[i] = Double.parseDouble(s[i].trim());
    return d;
  }

  private double[] listValues(String list) {
    java.util.Map<String, Double> params = new java.util.HashMap<>();
    for (String p : getModel().param().varnames())
      params.put(p, Double.parseDouble(com.zentaria.nativeutil.ExpressionUtil.evaluate(getModel().param().getExpanded(p), null, null)));
    List<Double> values = new ArrayList<>();
    for (String item : list.trim().isEmpty() ? new String[0] : list.trim().split("[\\s,]+(?![^(]*\\))")) {
      if (item.startsWith("range(")) {
        String[] r = item.substring(6, item.length() - 1).split(",");
        double from = com.zentaria.nativeutil.ExpressionUtil.value(r[0], params);
        double step = com.zentaria.nativeutil.ExpressionUtil.value(r[1], params);
        double to = com.zentaria.nativeutil.ExpressionUtil.value(r[2], params);
        for (int i = 0; from + i * step <= to + 1e-12 * Math.abs(step); i++)
          values.add(from + i * step);
      } else
        values.add(com.zentaria.nativeutil.ExpressionUtil.value(item, params));
    }
    return values.stream().mapToDouble(Double::doubleValue).toArray();
  }

  public PropFeature set(String name, String value) {
    return put(name, value);
  }

  public PropFeature set(String name, double value) {
    return put(name, String.valueOf(value));
  }

  public PropFeature set(String name, int value) {
    return put(name, String.valueOf(value));
  }

  public PropFeature set(String name, boolean value) {
    return put(name, value ? "on" : "off");
  }

  public PropFeature set(String name, String[] value) {
    return put(name, value.clone());
  }

  public PropFeature set(String name, String[][] value) {
    String[][] copy = new String[value.length][];
    for (int i = 0; i < value.length; i++)
      copy[i] = value[i].clone();
    return put(name, copy);
  }

  public PropFeature set(String name, double[][] value) {
    String[][] s = new String[value.length][];
    for (int i = 0; i < value.length; i++)
      s[i] = java.util.Arrays.stream(value[i]).mapToObj(String::valueOf).toArray(String[]::new);
    return put(name, s);
  }

  public PropFeature set(String name, int[] value) {
    return put(name, java.util.Arrays.stream(value).mapToObj(String::valueOf).toArray(String[]::new));
  }

  public PropFeature set(String name, double[] value) {
    String[] s = new String[value.length];
    for (int i = 0; i < value.length; i++)
      s[i] = String.valueOf(value[i]);
    return put(name, s);
  }

  /**
   * Checks and stores the value and fires the side effects of the operation's property of that name; where the
   * value changed, also the property handlers registered for the feature.
   */
  private PropFeature put(String name, Object value) {
    Property prop = operation == null ? null : operation.getPropSet().getFromAllProperty(name);
    if (prop != null)
      prop.validate(value);
    Object old = values.put(name, value);
    if (prop != null)
      for (PropertyActivator effect : new ArrayList<>(prop.getSideEffects()))
        effect.activate(prop);
    if (java.util.Objects.deepEquals(old, value))
      return this; // no change, no event
    getModel().getModelEventManager().firePropertyEvent(this, name, prop == null ? old : prop.eventValue(old),
        prop == null ? value : prop.eventValue(value));
    return this;
  }
}

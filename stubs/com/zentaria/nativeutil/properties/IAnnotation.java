// Stand-in for the host program's display annotations of a property.
package com.zentaria.nativeutil.properties;

import com.zentaria.util.classes.CellDefaults;
import com.zentaria.util.classes.FlFileTypes;

import java.util.ArrayList;
import java.util.List;

public class IAnnotation {
  public enum WidgetType { COLOR, HIDDEN, BUTTON, LABEL, RADIO_BUTTONS, READ_ONLY, EDITABLE_LIST, COMBO_BOX, TOGGLE, LIST, SELECTOR }

  private boolean hidden;
  private boolean internal;
  private boolean compact;
  private boolean readOnly;
  private boolean labelHidden;
  private boolean identifierField;
  private boolean rowOrdered;
  private WidgetType widgetType;
  private String label;
  private String actionName;
  private PropAnnotationInfo.TableAnnotation table;
  private CellDefaults cellDefaults;
  private final List<PropAnnotationInfo> infos = new ArrayList<>();

  public IAnnotation add(PropAnnotationInfo info) {
    infos.add(info);
    return this;
  }

  /** The first extra information added. */
  public PropAnnotationInfo getInfo() {
    return infos.isEmpty() ? null : infos.get(0);
  }

  public IAnnotation setLabelProvider(PropAnnotationInfo.LabelProvider provider) {
    return add(provider);
  }

  public IAnnotation setDescriptionProvider(PropAnnotationInfo.DescriptionProvider provider) {
    return add(provider);
  }

  public IAnnotation setDisableCondition(PropAnnotationInfo.DisableCondition condition) {
    return add(condition);
  }

  public IAnnotation setTableModel(PropAnnotationInfo.TableModel model) {
    return add(model);
  }

  public IAnnotation setTableInfo(PropAnnotationInfo.TableInfo info) {
    return add(info);
  }

  public IAnnotation setFormat(com.zentaria.util.classes.FlTextFormat format) {
    return this;
  }

  public IAnnotation enableUnits() {
    return this;
  }

  /** The unit settings of the property. */
  public IAnnotation unitAnnotation() {
    return this;
  }

  public IAnnotation setQuantity(String quantity) {
    return this;
  }

  public IAnnotation showUnit() {
    return this;
  }

  public IAnnotation setGroupTitle(String title) {
    return this;
  }

  public IAnnotation excludeFromLayout() {
    return this;
  }

  public IAnnotation markAsVariable() {
    return this;
  }

  /** The property is shown with a switch that turns the other one on. */
  public IAnnotation setToggle(Property prop, Property toggle, Object info) {
    return this;
  }

  /** The label a label provider gives, or the one set, or null. */
  String providedLabel() {
    for (PropAnnotationInfo info : infos)
      if (info instanceof PropAnnotationInfo.LabelProvider)
        return ((PropAnnotationInfo.LabelProvider) info).getLabel();
    return label;
  }

  public IAnnotation hide() {
    hidden = true;
    return this;
  }

  public boolean isHidden() {
    return hidden || widgetType == WidgetType.HIDDEN;
  }

  public IAnnotation internal() {
    internal = true;
    return this;
  }

  public IAnnotation setCompact() {
    compact = true;
    return this;
  }

  public IAnnotation setWidgetType(WidgetType type) {
    widgetType = type;
    return this;
  }

  public IAnnotation setReadOnly() {
    readOnly = true;
    return this;
  }

  public IAnnotation hideLabel() {
    labelHidden = true;
    return this;
  }

  public IAnnotation setIdentifierField() {
    identifierField = true;
    return this;
  }

  public IAnnotation setRowOrdered() {
    rowOrdered = true;
    return this;
  }

  public IAnnotation setLabel(String label) {
    this.label = label;
    return this;
  }

  public IAnnotation setActionName(String actionName) {
    this.actionName = actionName;
    return this;
  }

  /** The name of the action behind a button or file field, or null. */
  public String getActionName() {
    return actionName;
  }

  public IAnnotation setFileBrowse(String label, PropAnnotationInfo.BrowseOperation operation, FlFileTypes.Type[] types) {
    return this;
  }

  public IAnnotation setTable(PropAnnotationInfo.TableAnnotation table) {
    this.table = table;
    return this;
  }

  public IAnnotation setCellDefaults(CellDefaults cellDefaults) {
    this.cellDefaults = cellDefaults;
    return this;
  }
}

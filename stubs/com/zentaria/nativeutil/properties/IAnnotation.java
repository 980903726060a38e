// Stand-in for the host program's display annotations of a property.
package com.zentaria.nativeutil.properties;

import com.zentaria.util.classes.CellDefaults;
import com.zentaria.util.classes.FlFileTypes;

import java.util.ArrayList;
import java.util.List;

public class IAnnotation {
  public enum WidgetType { COLOR, HIDDEN, BUTTON, LABEL, RADIO_BUTTONS, READ_ONLY, EDITABLE_LIST }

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

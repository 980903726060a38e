// Stand-in for the host program's display annotations of a property.
package com.zentaria.nativeutil.properties;

import java.util.ArrayList;
import java.util.List;

public class IAnnotation {
  public enum WidgetType { COLOR }

  private boolean hidden;
  private boolean internal;
  private boolean compact;
  private WidgetType widgetType;
  private final List<PropAnnotationInfo> infos = new ArrayList<>();

  public IAnnotation add(PropAnnotationInfo info) {
    infos.add(info);
    return this;
  }

  /** The label a label provider gives, or null. */
  String providedLabel() {
    for (PropAnnotationInfo info : infos)
      if (info instanceof PropAnnotationInfo.LabelProvider)
        return ((PropAnnotationInfo.LabelProvider) info).getLabel();
    return null;
  }

  public IAnnotation hide() {
    hidden = true;
    return this;
  }

  public boolean isHidden() {
    return hidden;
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
}

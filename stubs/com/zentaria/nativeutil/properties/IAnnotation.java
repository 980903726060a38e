// Stand-in for the host program's display annotations of a property.
package com.zentaria.nativeutil.properties;

public class IAnnotation {
  public enum WidgetType { COLOR }

  private boolean hidden;
  private boolean internal;
  private boolean compact;
  private WidgetType widgetType;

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

// Stand-in for the host program's extra display information of a property.
package com.zentaria.nativeutil.properties;

public interface PropAnnotationInfo {
  /** Gives the label shown for the property in place of its own. */
  interface LabelProvider extends PropAnnotationInfo {
    String getLabel();
  }

  class SliderInfo implements PropAnnotationInfo {
    private final double min;
    private final double max;
    private final double step;
    private final boolean showValue;

    public SliderInfo(double min, double max, double step, boolean showValue) {
      this.min = min;
      this.max = max;
      this.step = step;
      this.showValue = showValue;
    }
  }
}

// Stand-in for the host program's probe operation interface: what the host calls on a probe.
package com.zentaria.model.operations;

import com.zentaria.model.element.Element;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.events.PropertyEvent;

import java.util.List;

public interface IProbeOperation extends IOperation {
  String getDescription();

  String getShortName();

  /** The space dimension of the probe's geometry. */
  void setDimension(int dim);

  /** Creates or updates the datasets, evaluations, tables and plots that show the probe for a solution. */
  void generateResult(PropFeature feature, String solution);

  List<Element> toElementSyntax();

  void handleEvent(PropertyEvent event);

  @Override
  default void handleEvent(PropertyEvent event, PropFeature feature) {
    handleEvent(event);
  }
}

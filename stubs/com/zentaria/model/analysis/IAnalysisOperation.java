// Stand-in for the host program's study step operation interface: what the host calls on a study step.
package com.zentaria.model.analysis;

import com.zentaria.model.internal.ModelEntity;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.Study;
import com.zentaria.model.internal.events.ModelEntityListEvent;
import com.zentaria.model.internal.events.PropertyEvent;
import com.zentaria.model.operations.IOperation;

public interface IAnalysisOperation extends IOperation {
  AnalysisID getAnalysisID();

  boolean contributesPhysics();

  boolean solveFor(ModelEntity entity);

  boolean isValid(AnalysisID[] analysisTypes, ModelEntity entity);

  boolean isValidType(AnalysisID[] analysisTypes, ModelEntity entity);

  void postCreateInit(Study study, PropFeature feature);

  /** The host hands the step's study. */
  @Override
  default void postCreateInit(PropFeature feature) {
    Object owner = feature.getContainer().getContainer();
    postCreateInit(owner instanceof Study ? (Study) owner : null, feature);
  }

  void handleEvent(PropertyEvent event);

  void handleEvent(ModelEntityListEvent event);

  @Override
  default void handleEvent(PropertyEvent event, PropFeature feature) {
    handleEvent(event);
  }

  @Override
  default void handleEvent(ModelEntityListEvent event, PropFeature feature) {
    handleEvent(event);
  }
}

// Stand-in for the host program's physics application: the analysis types it supports.
package com.zentaria.model.applapi;

import com.zentaria.model.analysis.AnalysisID;
import com.zentaria.model.analysis.IAnalysisOperation;
import com.zentaria.model.internal.ModelEntity;

public interface IApplMode {
  /** Whether the application brings geometric nonlinearity, on request or always. */
  interface GeometricNonlinearity {
    boolean onReqest();

    boolean always();
  }

  AnalysisID[] getValidAnalysisTypes();

  /** A study step solves for an entity of the application where the step's type is one the application supports. */
  default boolean solveFor(IAnalysisOperation step, IApplMode app, ModelEntity entity) {
    return step.isValid(app.getValidAnalysisTypes(), entity);
  }

  GeometricNonlinearity inducesGeometricNonlinearity();
}

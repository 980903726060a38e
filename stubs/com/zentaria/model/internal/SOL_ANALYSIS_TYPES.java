// Stand-in for the host program's analysis types of a solution.
package com.zentaria.model.internal;

public enum SOL_ANALYSIS_TYPES {
  NONE, STATIONARY, TIME, PARAMETRIC, EIGENFREQUENCY
}

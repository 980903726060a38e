// Stand-in for the host program's analysis types of a solution.
package com.zentaria.model.internal;

public enum SOL_ANALYSIS_TYPES {
  NONE("None"), STATIONARY("Stationary"), TIME("Time"), PARAMETRIC("Parametric"), EIGENFREQUENCY("Eigenfrequency"),
  EIGENVALUE("Eigenvalue");

  private final String literal;

  SOL_ANALYSIS_TYPES(String literal) {
    this.literal = literal;
  }

  public String getLiteral() {
    return literal;
  }
}

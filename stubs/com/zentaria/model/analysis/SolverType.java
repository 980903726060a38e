// Stand-in for the host program's kinds of solver a study step uses.
package com.zentaria.model.analysis;

public enum SolverType {
  Stationary, Transient, Frequency, Eigenvalue, Modal, Parametric, Batch, ClusterComputing, MultigridLevel
}

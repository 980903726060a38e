// Stand-in for the host program's kinds of solver sequence.
package com.zentaria.model.internal;

public enum SOLSEQ_TYPES {
  NORMAL, PARAM, PARAMSTORE, SEQUENCE
}

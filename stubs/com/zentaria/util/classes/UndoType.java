// Stand-in for the host program's kinds of undo of an action.
package com.zentaria.util.classes;

public enum UndoType {
  NONE, NORMAL, NOT_UNDOABLE, FULL
}

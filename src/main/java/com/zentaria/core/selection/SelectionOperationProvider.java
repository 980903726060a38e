/*
 * Offers the tags of every selection operation for the selection operation type and builds an
 * operation from a tag. For any other operation type, both methods return null.
 */
package com.zentaria.core.selection;

import com.zentaria.model.internal.PropFeatureList;
import com.zentaria.model.operations.IOperation;
import com.zentaria.model.operations.IOperationProvider;
import com.zentaria.model.operations.OperationType;

import java.util.Locale;

public class SelectionOperationProvider
  implements IOperationProvider
{
  public String[] getAllowedSequenceOperations(OperationType id, PropFeatureList objs)
  {
    return id.equals(OperationType.SELECTION)
      ? java.util.Arrays.stream(SelectionOperationID.values()).map(SelectionOperationID::tag).toArray(String[]::new) : null;
  }

  public IOperation create(OperationType id, String name)
  {
    if (!id.equals(OperationType.SELECTION))
      return null;
    // Upper-casing in English keeps the lookup independent of the default locale, so Box maps to
    // BOX. A name that matches no constant makes valueOf throw IllegalArgumentException.
    SelectionOperationID opID = SelectionOperationID.valueOf(name.toUpperCase(Locale.ENGLISH));
    switch (opID)
    {
    case BOX:
      return new BoxSelectionOperation(opID);
    case BALL:
      return new BallSelectionOperation(opID);
    case ADJACENT:
      return new AdjacentSelectionOperation(opID);
    case EXPLICIT:
      return new ExplicitSelectionOperation(opID);
    // Union, intersection, difference and complement all share the set operation, which tells them
    // apart by opID.
    default:
      return new SetSelectionOperation(opID);
    }
  }
}

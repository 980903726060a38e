/*
 * Creates material operations by name, returning null for any operation type other than MATERIAL.
 */
package com.zentaria.core.material;

import com.zentaria.model.internal.PropFeatureList;
import com.zentaria.model.operations.IOperation;
import com.zentaria.model.operations.IOperationProvider;
import com.zentaria.model.operations.OperationType;

import java.util.Locale;

public class MaterialOperationProvider
  implements IOperationProvider
{
  public String[] getAllowedSequenceOperations(OperationType id, PropFeatureList objs)
  {
    return null;
  }

  public IOperation create(OperationType id, String name)
  {
    if (!id.equals(OperationType.MATERIAL))
      return null;
    // The name is upper-cased to find the constant, so common selects COMMON while the operation
    // keeps the name as given; an unknown name makes valueOf throw IllegalArgumentException.
    MaterialOperationID opID = MaterialOperationID.valueOf(name.toUpperCase(Locale.ENGLISH));
    switch (opID)
    {
    case COMMON:
      return new MaterialOperation(name);
    }
    return null;
  }
}

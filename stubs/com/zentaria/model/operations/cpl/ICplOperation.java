// Stand-in for the host program's coupling operator operation: it gives its element.
package com.zentaria.model.operations.cpl;

import com.zentaria.model.element.Element;
import com.zentaria.model.operations.IOperation;

public interface ICplOperation extends IOperation {
  Element toElementSyntax();
}

// Stand-in for the host program's selection helpers.
package com.zentaria.model.util;

import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.SelectionFeature;
import com.zentaria.model.operations.ReferenceArrayPropCheck;
import com.zentaria.nativeutil.properties.PropertySet;

import java.util.List;

public final class SelectionModelUtil {
  private SelectionModelUtil() {
  }

  /** Whether another selection of its list refers to the selection. */
  public static boolean isUsedNamedSelection(SelectionFeature selection) {
    for (Object o : selection.getContainer()) {
      PropFeature other = (PropFeature) o;
      if (other == selection || other.getOperation() == null)
        continue;
      PropertySet props = other.getOperation().getPropSet();
      for (String name : props.getNames())
        if (props.getFromAllProperty(name).getCheck() instanceof ReferenceArrayPropCheck
            && List.of(other.getStringArray(name)).contains(selection.tag()))
          return true;
    }
    return false;
  }
}

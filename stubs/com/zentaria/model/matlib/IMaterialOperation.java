// Stand-in for the host program's material operation interface.
package com.zentaria.model.matlib;

import com.zentaria.model.internal.Material;
import com.zentaria.model.operations.IOperation;

public interface IMaterialOperation<T> extends IOperation {
  void setAppearance(Material material, String appearance);

  String getAppearance(Material material);
}

// Stand-in for the host program's unit converter of a model.
package com.zentaria.util.interfaces;

public interface IUnitConverter {
  /** {offset, scale} of the unit to SI. */
  double[] convertUnit(String unit);

  /** The powers of the SI base units in the unit; an unknown unit is refused. */
  int[] getBaseDimPowers(String unit);
}

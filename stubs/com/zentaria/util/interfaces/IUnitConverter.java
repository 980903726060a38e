// Stand-in for the host program's unit converter of a model.
package com.zentaria.util.interfaces;

public interface IUnitConverter {
  /** The dimensions of an expression and the units it may be shown in, the default first. */
  class CompatibleUnits {
    public int[] dimensions;
    public String[] units;
    public String defaultUnit;
  }

  /** For a number, no dimensions; for an expression of units, theirs; an unknown variable is refused. */
  CompatibleUnits getCompatibleUnits(String expr);

  /** {offset, scale} of the unit to SI. */
  double[] convertUnit(String unit);

  /** The powers of the SI base units in the unit; an unknown unit is refused. */
  int[] getBaseDimPowers(String unit);
}

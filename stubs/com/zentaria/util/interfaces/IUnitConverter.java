// Stand-in for the host program's unit converter of a model.
package com.zentaria.util.interfaces;

public interface IUnitConverter {
}

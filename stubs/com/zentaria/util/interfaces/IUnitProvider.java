// Stand-in for the host program's source of the units a value is shown in.
package com.zentaria.util.interfaces;

public interface IUnitProvider {
}

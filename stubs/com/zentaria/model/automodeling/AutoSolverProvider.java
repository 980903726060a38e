// Stand-in for the host program's source of suggested solver settings.
package com.zentaria.model.automodeling;

public interface AutoSolverProvider {
}

/*
 * Supplies solver state by interface: the analysis type, parametric status, parameter names,
 * parameter values by inner index, and solution labels and names.
 */
package com.zentaria.core.solver;

import com.zentaria.model.internal.SOL_ANALYSIS_TYPES;

public interface SolverContext
{
    public SOL_ANALYSIS_TYPES getAnalysisType();
    public boolean isParametric() ;
    public String[] getParamNames();
    public double getParamValue(int inner);
    public String getParamString();
    public String getSolutionLabel();
    public String[] getSolutionNames();

}

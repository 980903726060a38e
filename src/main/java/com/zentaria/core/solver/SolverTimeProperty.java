/*
 * Unit check for a time-like property whose unit is shown only when it refers to one solution of a
 * time-dependent solver sequence. getUnit reads the solution-number property, the base reference
 * property and an optional companion property named by appending "use" to the base name, resolves
 * a SolverSequence from them, and returns the base unit only when that sequence's solution has
 * TIME analysis type; every other case gives an empty string.
 */
package com.zentaria.core.solver;

import com.zentaria.model.internal.ModelEntity;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.SOL_ANALYSIS_TYPES;
import com.zentaria.model.internal.SolutionNative;
import com.zentaria.model.internal.SolverSequence;
import com.zentaria.model.internal.Study;
import com.zentaria.nativeutil.properties.UnitCheck;
import com.zentaria.util.interfaces.IUnitConverter;
import com.zentaria.util.interfaces.IUnitProvider;

import java.util.Iterator;

public class SolverTimeProperty extends UnitCheck {
    private final PropFeature feature;
    private final String baseProperty;
    private final String useProperty;
    private final String solnumProperty;

    public SolverTimeProperty(int[] dimension, IUnitConverter converter, IUnitProvider unitProvider, PropFeature feature, String baseProperty, String solnumProperty) {
        super(dimension, converter, unitProvider);
        this.feature = feature;
        this.baseProperty = baseProperty;
        this.useProperty = this.baseProperty + "use";
        this.solnumProperty = solnumProperty;
    }

    // Delegates to the base implementation only when the referenced solution is time-dependent.
    @Override
    public String getUnit() {
        // Solution numbers auto, all and interp select no single solution, so no unit is shown.
        String value = this.feature.getString(this.solnumProperty);
        if (!"auto".equals(value) && !"all".equals(value) && !"interp".equals(value)) {
            value = this.feature.getString(this.baseProperty);
            // Base values zero and none also give an empty unit without resolving any reference.
            if (!"zero".equals(value) && !"none".equals(value)) {
                SolverSequence sequence = null;
                // A companion use property set to anything but "current" names the sequence
                // directly; otherwise the base reference decides.
                if (this.feature.hasProperty(this.useProperty) && !"current".equals(this.feature.getString(this.useProperty))) {
                    sequence = (SolverSequence)this.feature.getReference(this.useProperty);
                } else {
                    ModelEntity reference = (ModelEntity)this.feature.getReference(this.baseProperty);
                    // For a study the first attached solver in iteration order is taken; if none
                    // is attached the sequence stays null and the unit is empty.
                    if (reference instanceof Study) {
                        Iterator solvers = ((Study)reference).getSolvers().iterator();

                        while(solvers.hasNext()) {
                            SolverSequence solver = (SolverSequence)solvers.next();
                            if (solver.isAttached()) {
                                sequence = solver;
                                break;
                            }
                        }
                    } else {
                        sequence = (SolverSequence)this.feature.getReference(this.baseProperty);
                    }
                }

                if (sequence != null) {
                    SolutionNative solution = sequence.getSolutionnative();
                    if (solution != null && SOL_ANALYSIS_TYPES.TIME.equals(solution.getAnalysisType())) {
                        return super.getUnit();
                    }
                }

                return "";
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    public String[] allowedValuesDependProps() {
        return new String[0];
    }

    /**
     * Any string is accepted; only the unit depends on the feature's state.
     */
    public boolean isValid(String value) {
        return true;
    }
}

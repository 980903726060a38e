/*
 * Supplies the start solution named by a property of the feature. The value "zero" means no
 * solution and gives null. Any other value is resolved as a study reference, and the native
 * solution of the first attached solver sequence in that study's solver list is returned. If none
 * is attached, the result is null.
 */
package com.zentaria.core.analysis;

import com.zentaria.core.solver.AbstractSolutionSource;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.SolutionNative;
import com.zentaria.model.internal.SolverSequence;
import com.zentaria.model.internal.Study;

import java.util.Iterator;

public class StudySolutionNative extends AbstractSolutionSource {
   public StudySolutionNative(PropFeature feature, String propName) {
      super(feature, propName);
   }

   @Override
   protected SolutionNative getSolutionNative() {
      SolutionNative solution = null;
      if (this.feature.getString(this.name).equals("zero")) {
         return solution;
      } else {
         // Use the solution of the first attached solver sequence of the referenced study
         SolverSequence attached = null;
         Iterator solvers = ((Study)this.feature.getReference(this.name)).getSolvers().iterator();

         while(solvers.hasNext()) {
            SolverSequence solver = (SolverSequence)solvers.next();
            // Only the first attached sequence counts. Any later attached sequences are ignored.
            if (solver.isAttached()) {
               attached = solver;
               break;
            }
         }

         if (attached != null) {
            solution = attached.getSolutionnative();
         }

         return solution;
      }
   }

   /**
    * Always reports the source as parametric, whatever study or value is selected.
    */
   public boolean isParametric() {
      return true;
   }
}

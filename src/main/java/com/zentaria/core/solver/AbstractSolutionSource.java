/*
 * Adapts a SolutionNative, supplied by each subclass through getSolutionNative, into the
 * SolverContext queries used for solution-number choices and labels. Every query fetches the
 * solution afresh and falls back to a neutral value when it is null: analysis type NONE, an empty
 * array, 0.0, an empty label or "Time".
 */
package com.zentaria.core.solver;

import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.SOL_ANALYSIS_TYPES;
import com.zentaria.model.internal.SolutionNative;

public abstract class AbstractSolutionSource implements SolverContext {
   protected PropFeature feature;
   protected String name;

   public AbstractSolutionSource(PropFeature feature, String solution) {
      this.feature = feature;
      this.name = solution;
   }

   protected abstract SolutionNative getSolutionNative();

   public SOL_ANALYSIS_TYPES getAnalysisType() {
	   SolutionNative solution = this.getSolutionNative();
      return solution != null ? solution.getAnalysisType() : SOL_ANALYSIS_TYPES.NONE;
   }

   public String[] getParamNames() {
	   SolutionNative solution = this.getSolutionNative();
      return solution != null ? solution.getSolnumDescriptions() : new String[0];
   }

   /**
    * The index is one-based, so with three stored times index 3 returns times[2]; index 0, a
    * negative index or one past the end yields 0.0.
    */
   public double getParamValue(int index) {
	   SolutionNative solution = this.getSolutionNative();
      if (solution != null) {
    	  double[] times = solution.getTListReal(); 
         if (index >= 1 && index <= times.length) {
            return times[index - 1];
         }
      }

      return 0.0D;
   }

   public String[] getSolutionNames() {
	   SolutionNative solution = this.getSolutionNative();
      if (solution != null) {
    	  // A null name array is turned into an empty one, so this method never returns null.
    	  String[] names = solution.getPName(); 
         if (names != null) {
            return names;
         }
      }

      return new String[0];
   }

   public String getSolutionLabel() {
	   SolutionNative solution = this.getSolutionNative();
      return solution != null ? solution.getEigenFreqDescr() : "";
   }

   public String getParamString() {
	   SolutionNative sol = this.getSolutionNative();
      return sol != null ? sol.getTDescr() : "Time";
   }
}

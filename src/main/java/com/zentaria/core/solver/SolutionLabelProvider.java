/*
 * Produces the label for a solution property from the analysis type its SolverContext reports. In
 * display mode it returns a fixed key or a source label per type; otherwise it uses the source
 * labels for eigenfrequency and time, the type literal elsewhere, and for parametric studies
 * decorates the localized label with the solution names.
 */
package com.zentaria.core.solver;

import com.zentaria.model.internal.SOL_ANALYSIS_TYPES;
import com.zentaria.nativeutil.properties.PropAnnotationInfo;
import com.zentaria.util.methods.FlLocale;
import com.zentaria.util.methods.StringUtil;

public class SolutionLabelProvider implements PropAnnotationInfo.LabelProvider {
   private SolverContext source;
   private boolean forDisplay;

   public SolutionLabelProvider(SolverContext source, boolean forDisplay) {
      this.forDisplay = forDisplay;
      this.source = source;
   }

   public String getLabel() {
      String label;
      if (this.forDisplay) {
         SOL_ANALYSIS_TYPES type = this.source.getAnalysisType();
         // A null type is handled before the switch, since switching on a null enum throws a
         // NullPointerException.
         if(type == null){
        	 return "Solution";
         }
         
         switch(type) {
         case PARAMETRIC:
            return "Parameter_values";
         case EIGENFREQUENCY:
            return this.source.getSolutionLabel();
         case EIGENVALUE:
            return "Eigenvalues";
         case TIME:
            return this.source.getParamString();
         default:
            return "Solution";
         }
      } else {
         SOL_ANALYSIS_TYPES type = this.source.getAnalysisType();
         
         if (SOL_ANALYSIS_TYPES.EIGENFREQUENCY.equals(type)) {
            label = this.source.getSolutionLabel();
         } else if (SOL_ANALYSIS_TYPES.TIME.equals(type)) {
            label = this.source.getParamString();
         } else {
            label = type == null ? "Solution" : type.getLiteral();
         }

         // Parametric example: with names p1 and p2 the result is "#", then the localized type
         // literal, then " (p1, p2)"; with no names the suffix stays empty.
         if (SOL_ANALYSIS_TYPES.PARAMETRIC.equals(type)) {
            String suffix = "";
            String[] names = this.source.getSolutionNames();
            if (names != null && names.length > 0) {
               suffix = " (" + StringUtil.join(names, ", ") + ")";
            }

            return '#' + FlLocale.getString(label) + suffix;
         } else {
            return label;
         }
      }
   }
}

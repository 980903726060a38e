/*
 * Analysis operation for the multigrid level study feature. It allows no sub-operations and
 * reports every combination of IDs and entity as invalid.
 */
package com.zentaria.core.analysis;

import com.zentaria.model.analysis.AnalysisID;
import com.zentaria.model.analysis.StudyFeatureID;
import com.zentaria.model.internal.ModelEntity;

public class MultigridLevelOperation extends AnalysisOperation {
   public MultigridLevelOperation() {
      super(StudyFeatureID.MultigridLevel);
   }

   @Override
   public String[] getAllowedSubOperations() {
      return new String[0];
   }

   @Override
   public boolean isValidType(AnalysisID[] ids, ModelEntity entity) {
      return false;
   }
}

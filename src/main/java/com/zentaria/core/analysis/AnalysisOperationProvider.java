/*
 * Builds analysis operations from string ids and lists the analysis operation ids that may be
 * added to a sequence. Both methods answer only for OperationType.ANALYSIS and return null for any
 * other type. create compares the id against every value of the ComAnalysisID, SpecialAnalysisID
 * and StudyFeatureID enumerations. getAllowedSequenceOperations gathers ids from the same three
 * enumerations, filters them by license and by the features already in the list, and adds study
 * step ids taken from each physics in the list's model.
 */
package com.zentaria.core.analysis;

import com.zentaria.model.analysis.AnalysisID;
import com.zentaria.model.analysis.ComAnalysisID;
import com.zentaria.model.analysis.SpecialAnalysisID;
import com.zentaria.model.analysis.StudyFeatureID;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.PropFeatureList;
import com.zentaria.model.internal.physics.Physics;
import com.zentaria.model.operations.IOperation;
import com.zentaria.model.operations.IOperationProvider;
import com.zentaria.model.operations.OperationType;
import com.zentaria.util.classes.FlHashMap;
import com.zentaria.util.license.LicenseCheck;
import com.zentaria.util.license.LicenseType;

import java.util.Iterator;

public class AnalysisOperationProvider implements IOperationProvider {
   public IOperation create(OperationType type, String operationId) {
      if (!type.equals(OperationType.ANALYSIS)) {
         return null;
      } else {
         // Stays null when no enumeration value matches, so an unknown id yields null. The loops
         // never stop early, so a match in a later enumeration replaces one from an earlier
         // enumeration.
         AnalysisOperation operation = null;
         ComAnalysisID[] comIds = ComAnalysisID.values();

         int index;
         for(index = 0; index < comIds.length; ++index) {
            AnalysisID id = comIds[index];
            if (id.id().equals(operationId)) {
               operation = new AnalysisOperation(id);
            }
         }

         SpecialAnalysisID[] specialIds = SpecialAnalysisID.values();

         for(index = 0; index < specialIds.length; ++index) {
            AnalysisID id = specialIds[index];
            if (id.id().equals(operationId)) {
               operation = new AnalysisOperation(id);
            }
         }

         StudyFeatureID[] featureIds = StudyFeatureID.values();

         for(index = 0; index < featureIds.length; ++index) {
            AnalysisID id = featureIds[index];
            if (id.id().equals(operationId)) {
               // MultigridLevel is built as its own operation class rather than as a generic
               // AnalysisOperation.
               if (StudyFeatureID.MultigridLevel.id().equals(operationId)) {
                  operation = new MultigridLevelOperation();
               } else {
                  operation = new AnalysisOperation(id);
               }
            }
         }

         return operation;
      }
   }

   public String[] getAllowedSequenceOperations(OperationType type, PropFeatureList list) {
      if (!type.equals(OperationType.ANALYSIS)) {
         return null;
      } else {
         // Batch starts out allowed, and cluster computing only with license type C. The loop
         // below can clear both.
         boolean batchAllowed = true;
         boolean clusterAllowed = LicenseCheck.hasLicense(LicenseType.C);
         if (list != null) {
            Iterator iterator = list.iterator();

            // An existing batch or cluster computing feature excludes adding another one
            while(iterator.hasNext()) {
               PropFeature feature = (PropFeature)iterator.next();
               if (feature.getOperationID().equals(StudyFeatureID.Batch.id()) || feature.getOperationID().equals(StudyFeatureID.ClusterComputing.id())) {
                  batchAllowed = false;
                  clusterAllowed = false;
                  break;
               }
            }
         }

         // Every value is null, so the map works as a set of ids: an id added twice ends up in the
         // result once.
         FlHashMap map = new FlHashMap();
         ComAnalysisID[] comIds = ComAnalysisID.values();

         int index;
         for(index = 0; index < comIds.length; ++index) {
            AnalysisID id = comIds[index];
            map.put(id.id(), null);
         }

         SpecialAnalysisID[] specialIds = SpecialAnalysisID.values();

         for(index = 0; index < specialIds.length; ++index) {
            AnalysisID id = specialIds[index];
            map.put(id.id(), null);
         }

         StudyFeatureID[] featureIds = StudyFeatureID.values();

         for(index = 0; index < featureIds.length; ++index) {
            AnalysisID id = featureIds[index];
            // Batch and ClusterComputing are kept only when allowed above, and MultigridLevel is
            // always left out even though create can build it. For example, a list that already
            // holds a Batch feature drops both Batch and ClusterComputing here.
            if ((!id.id().equals(StudyFeatureID.Batch.id()) || batchAllowed) && (!id.id().equals(StudyFeatureID.ClusterComputing.id()) || clusterAllowed) && !id.id().equals(StudyFeatureID.MultigridLevel.id())) {
               map.put(id.id(), null);
            }
         }

         if (list != null) {
            // Each physics in the list's model adds the study step id of every analysis type that
            // its application accepts.
            Iterator physicsIterator = list.getModel().physics().iterator();

            while(physicsIterator.hasNext()) {
               Physics physics = (Physics)physicsIterator.next();
               AnalysisID[] validAnalysisTypes = physics.getApp().getValidAnalysisTypes();
               for(int typeIndex = 0; typeIndex < validAnalysisTypes.length; ++typeIndex) {
                  AnalysisID analysisType = validAnalysisTypes[typeIndex];
                  map.put(analysisType.getStudyStep().id(), null);
               }
            }
         }

         // Only the keys are returned, because the values carry nothing.
         return map.toKeyArray(false);
      }
   }
}

/*
 * Reference check for a property that points to a step in a study's feature list. Only active
 * steps that are not Batch, Parametric or ClusterComputing steps are offered. Optionally, only the
 * last such step before this feature is offered. While computing the values it can rename the
 * owning feature through CompileEquationsName when its "studystep" property no longer matches an
 * offered step. Descriptions get a "Step n: " prefix that gives the step's position among the
 * standard steps.
 */
package com.zentaria.core.analysis;

import com.zentaria.model.analysis.StudyFeatureID;
import com.zentaria.model.internal.ModelEntity;
import com.zentaria.model.internal.ModelEntityList;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.StudyFeatureList;
import com.zentaria.model.operations.ReferencePropCheck;
import com.zentaria.util.classes.FlStringList;
import com.zentaria.util.exceptions.FlException;
import com.zentaria.util.methods.FlLocale;

import java.util.Iterator;

public class StudyFeatureRef extends ReferencePropCheck {
   /**
    * When true, the "studystep" property is checked against the offered steps and the name may be
    * updated.
    */
   private boolean useStudyStep = true;
   /**
    * When true, only the nearest qualifying step before this feature is allowed.
    */
   private boolean previousOnly = false;

   public StudyFeatureRef(PropFeature feature, StudyFeatureList list) {
      super(feature, (ModelEntityList)list);
   }

   public StudyFeatureRef(PropFeature feature, StudyFeatureList list, boolean useStudyStep, boolean previousOnly) {
      super(feature, (ModelEntityList)list);
      this.useStudyStep = useStudyStep;
      this.previousOnly = previousOnly;
   }

   public ModelEntity resolveEntity(String tag) {
      StudyFeatureList list = (StudyFeatureList)this.resolveEntityList();
      return list != null && tag != null ? list.get(tag) : null;
   }

   public String[] describeValid() {
      return new String[]{"A reference to a study feature"};
   }

   /**
    * The allowed values depend on the "study" property, because it decides which feature list is
    * resolved.
    */
   public String[] allowedValuesDependProps() {
      return new String[]{"study"};
   }

   public String[] getAllowedValues() {
      FlStringList values = new FlStringList();
      StudyFeatureList list = (StudyFeatureList)this.resolveEntityList();
      String firstTag = null;
      String studyStep = null;
      boolean stepFound = false;
      if (list != null) {
         studyStep = this.useStudyStep ? this.feature.getString("studystep") : null;
         String lastTag = null;
         Iterator iterator = list.iterator();

         while(iterator.hasNext()) {
            PropFeature step = (PropFeature)iterator.next();
            // The loop stops at this feature itself, so later steps are never considered in
            // previous-only mode.
            if (step.equals(this.feature) && this.previousOnly) {
               break;
            }

            if (step.isActive() && this.isStandardStep(step)) {
               if (!this.previousOnly) {
                  values.add(step.tag());
               } else {
                  // Each qualifying step overwrites lastTag. After the loop it holds the closest
                  // one before this feature. For example, with steps s1, s2, this feature, s3, it
                  // holds s2.
                  lastTag = step.tag();
               }

               if (firstTag == null) {
                  firstTag = step.tag();
               }

               if (step.tag().equals(studyStep)) {
                  stepFound = true;
               }
            }
         }

         if (this.previousOnly && lastTag != null) {
            values.add(lastTag);
         }
      }

      // If the stored study step is not among the qualifying steps, the name is rebuilt with the
      // first qualifying tag, which may be null. updateName then falls back to the base label. As
      // a result, calling getAllowedValues can rename the feature.
      if (list != null && !stepFound && this.useStudyStep) {
         CompileEquationsName.updateName(this.feature, firstTag);
      }

      return values.toArray();
   }

   private boolean isStandardStep(PropFeature step) {
      return !step.getOperationID().equals(StudyFeatureID.Batch.id()) && !step.getOperationID().equals(StudyFeatureID.Parametric.id()) && !step.getOperationID().equals(StudyFeatureID.ClusterComputing.id());
   }

   public void resetToDefault(PropFeature feature, String prop) {
   }

   public void handleRemove(PropFeature feature, String prop) {
      // The flag is read before the property is reset. saveStateKey is called only if no state-key
      // change was pending beforehand, and a change that was already pending is left as it was.
      boolean stateKeyChanged = feature.isStateKeyChanged();
      String[] allowedValues = this.getAllowedValues();
      if (allowedValues.length > 0) {
         // The property moves to the first remaining step, or to null when none qualify.
         feature.set(prop, allowedValues[0]);
      } else {
         feature.set(prop, (String)null);
      }

      if (!stateKeyChanged) {
         feature.saveStateKey();
      }

   }

   @Override
   public String[] getDescriptions() {
      String[] descriptions = super.getDescriptions();
      String[] allowedValues = this.getAllowedValues();
      ModelEntityList list = this.resolveEntityList();
      ModelEntity entity;
      if (list != null) {
         // Description i is matched to allowed value i by index.
         for(int i = 0; i < allowedValues.length; ++i) {
            entity = null;

            try {
               entity = list.get(allowedValues[i]);
            } catch (FlException e) {
            }

            if (entity != null) {
               // Position of the step among the standard steps of the study
               int stepNumber = 0;

               Iterator iterator;
               // Counts the standard steps in list order up to and including the entity. Inactive
               // steps are counted too, but Batch, Parametric and ClusterComputing steps are not.
               // For example, in [stat1, param1, time1], time1 gets step 2.
               for(iterator = list.iterator(); iterator.hasNext(); ) {
                  ModelEntity other = (ModelEntity)iterator.next();
                  if (other instanceof PropFeature) {
                     if (this.isStandardStep((PropFeature)other)) {
                        ++stepNumber;
                     }
                  }

                  if (entity.equals(other)) {
                     break;
                  }
               }

               if (stepNumber > 0) {
                  // Only the first "#" is replaced. A description without one is left as it is.
                  descriptions[i] = descriptions[i].replaceFirst("#", "#" + FlLocale.getString("Step[study]", true) + " " + Integer.toString(stepNumber) + ": ");
               }
            }
         }

         return descriptions;
      } else {
         return descriptions;
      }
   }
}

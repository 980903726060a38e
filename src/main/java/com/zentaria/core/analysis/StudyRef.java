/*
 * Reference check for a property that points to one of the model's studies. Tags of active studies
 * are offered. When appendPhysics is set, each description is extended with the last active step
 * that contributes physics in that study, before this feature. When the referenced study is
 * removed, the property falls back to a fixed default value or to the first remaining study.
 */
package com.zentaria.core.analysis;

import com.zentaria.model.internal.ModelEntity;
import com.zentaria.model.internal.ModelEntityList;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.Study;
import com.zentaria.model.internal.StudyFeature;
import com.zentaria.model.internal.StudyList;
import com.zentaria.model.operations.ReferencePropCheck;
import com.zentaria.util.classes.FlStringList;
import com.zentaria.util.exceptions.FlException;

import java.util.Iterator;

public class StudyRef extends ReferencePropCheck {
   /**
    * When non-null, removal always sets this value, even if other studies remain.
    */
   String defaultValue = null;
   boolean appendPhysics = false;

   public StudyRef(PropFeature feature, StudyList list) {
      super(feature, (ModelEntityList)list);
   }

   public StudyRef(PropFeature feature, StudyList list, String defaultValue, boolean appendPhysics) {
      super(feature, (ModelEntityList)list);
      this.defaultValue = defaultValue;
      this.appendPhysics = appendPhysics;
   }

   public ModelEntity resolveEntity(String tag) {
      StudyList list = (StudyList)this.resolveEntityList();
      return tag != null && list != null ? list.get(tag) : null;
   }

   public String[] describeValid() {
      return new String[]{"A_reference_to_a_study"};
   }

   public String[] getAllowedValues() {
      FlStringList values = new FlStringList();
      StudyList list = (StudyList)this.resolveEntityList();
      if (list != null) {
         Iterator iterator = list.iterator();

         while(iterator.hasNext()) {
            Study study = (Study)iterator.next();
            if (study.isActive()) {
               values.add(study.tag());
            }
         }
      }

      return values.toArray();
   }

   @Override
   public String[] getDescriptions() {
      if (!this.appendPhysics) {
         return super.getDescriptions();
      } else {
         String[] descriptions = super.getDescriptions();
         ModelEntityList list = this.resolveEntityList();
         if (list != null) {
            String[] allowedValues = this.getAllowedValues();

            // Iterates over the descriptions and reads allowedValues at the same index, so both
            // arrays are expected to list the studies in the same order.
            for(int i = 0; i < descriptions.length; ++i) {
               ModelEntity entity = null;

               try {
                  entity = list.get(allowedValues[i]);
               } catch (FlException e) {
               }

               if (entity != null) {
                  // Last active step before this feature that contributes physics
                  ModelEntity physicsStep = null;
                  // The scan stops when it reaches this feature, which only happens when this
                  // feature belongs to the study being described. In other studies every step is
                  // considered, and the last qualifying one wins.
                  Iterator iterator = ((Study)entity).feature().iterator();

                  while(iterator.hasNext()) {
                     PropFeature step = (PropFeature)iterator.next();
                     if (step.equals(this.feature)) {
                        break;
                     }

                     if (step.isActive() && ((StudyFeature)step).contributesPhysics()) {
                        physicsStep = step;
                     }
                  }

                  if (physicsStep != null) {
                     descriptions[i] = descriptions[i] + ", " + physicsStep.getDisplayString();
                  }
               }
            }

            return descriptions;
         } else {
            return descriptions;
         }
      }
   }

   public void handleRemove(PropFeature feature, String prop) {
      String[] allowedValues = this.getAllowedValues();
      // With no default and no active studies, the else branch sets the property to null.
      if (this.defaultValue == null && allowedValues != null && allowedValues.length > 0) {
         feature.set(prop, allowedValues[0]);
      } else {
         feature.set(prop, this.defaultValue);
      }

   }
}

/*
 * Property check that offers the discretization nodes of one physics interface: the interface is
 * looked up through the feature's "physselection" property. Allowed values always begin with
 * "physics", followed by the tags of features whose application feature ID is "Discretization".
 * The descriptions follow the same order: "Physics_settings" first, then one "#"-prefixed
 * localized display string for each matching feature. Any value is accepted as valid.
 */
package com.zentaria.core.analysis;

import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.physics.PhysicsFeature;
import com.zentaria.model.internal.physics.PhysicsFeatureList;
import com.zentaria.nativeutil.properties.DependentValueCheck;
import com.zentaria.nativeutil.properties.PropCheck;
import com.zentaria.util.methods.FlLocale;

import java.util.Iterator;
import java.util.Vector;

public class DiscretizationNodeRef extends PropCheck implements DependentValueCheck {
   private PropFeature feature = null;

   public DiscretizationNodeRef(PropFeature feature) {
      this.feature = feature;
   }

   public String[] describeValid() {
      return new String[]{"A reference to a discretization node for a specific physics interface."};
   }

   @Override
   public String[] getAllowedValues() {
      return this.getAllowedValues(this.feature.getString("physselection"));
   }

   /**
    * Uses the given physics tag instead of the feature's current selection, so a value can be
    * listed for a selection that is not yet stored.
    */
   public String[] getAllowedValues(String physicsTag) {
      return listDiscretizationTags(this.feature.getModel().physics(physicsTag).feature());
   }

   public String[] getDescriptions() {
      return this.getDescriptions(this.feature.getString("physselection"));
   }

   /**
    * Each description must stay at the same index as its tag in listDiscretizationTags. For that
    * reason both methods apply the same "Discretization" filter in the same list order and both
    * start with a fixed first entry.
    */
   public String[] getDescriptions(String physicsTag) {
      PhysicsFeatureList features = this.feature.getModel().physics(physicsTag).feature();
      String[] tags = listDiscretizationTags(features);
      Vector descriptions = new Vector(tags.length);
      descriptions.add("Physics_settings");
      Iterator iterator = features.iterator();

      while(iterator.hasNext()) {
         PhysicsFeature physicsFeature = (PhysicsFeature)iterator.next();
         if (physicsFeature.getApplfeatureID().equals("Discretization")) {
            descriptions.add("#" + FlLocale.getString(physicsFeature.getDisplayString()));
         }
      }

      return (String[])descriptions.toArray(new String[0]);
   }

   public boolean isValid(String value) {
      return true;
   }

   static String[] listDiscretizationTags(PhysicsFeatureList features) {
      Vector tags = new Vector();
      // The fixed "physics" entry is at index 0 even when the list is null or has no
      // discretization features, so callers always get at least one value.
      tags.add("physics");
      if (features != null) {
         Iterator iterator = features.iterator();

         while(iterator.hasNext()) {
            PhysicsFeature physicsFeature = (PhysicsFeature)iterator.next();
            if (physicsFeature.getApplfeatureID().equals("Discretization")) {
               tags.add(physicsFeature.tag());
            }
         }
      }

      return (String[])tags.toArray(new String[tags.size()]);
   }
}

/*
 * Property check that offers the meshes of one geometry, chosen through the feature's
 * "geomselection" property. Meshes are collected with DeformedConfigUtil.getAllMeshes. Tags and
 * "#"-prefixed display strings are built in the same order, so index i of each list refers to the
 * same mesh. When there is no geometry or it has no meshes, the single placeholder "nomesh",
 * described as "No_mesh", is returned instead.
 */
package com.zentaria.core.analysis;

import com.zentaria.model.internal.GeomSequence;
import com.zentaria.model.internal.MeshSequence;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.util.DeformedConfigUtil;
import com.zentaria.nativeutil.properties.DependentValueCheck;
import com.zentaria.nativeutil.properties.PropCheck;
import com.zentaria.util.classes.FlStringList;

import java.util.Iterator;

public class MeshSelection extends PropCheck implements DependentValueCheck {
   private PropFeature feature = null;

   public MeshSelection(PropFeature feature) {
      this.feature = feature;
   }

   public boolean isValid(String value) {
      return true;
   }

   public String[] describeValid() {
      return new String[]{"Meshes for a specific geometry."};
   }

   public String[] getDescriptions() {
      return this.getDescriptions(this.feature.getString("geomselection"));
   }

   /**
    * A null tag skips the geometry lookup and gives only the placeholder description, which
    * matches listMeshTags(null).
    */
   public String[] getDescriptions(String geomTag) {
      if (geomTag == null) {
         return new String[]{"No_mesh"};
      } else {
         GeomSequence geom = this.feature.getModel().geom(geomTag);
         FlStringList descriptions = new FlStringList();
         Iterator meshes = DeformedConfigUtil.getAllMeshes(geom).iterator();

         while(meshes.hasNext()) {
            MeshSequence mesh = (MeshSequence)meshes.next();
            descriptions.add("#" + mesh.getDisplayString());
         }

         if (descriptions.size() == 0) {
            descriptions.add("No_mesh");
         }

         return descriptions.toArray();
      }
   }

   @Override
   public String[] getAllowedValues() {
      // Resolves the geometry through the feature's stored reference, whereas the String overload
      // looks the geometry up by tag in the model.
      return listMeshTags((GeomSequence)this.feature.getReference("geomselection"));
   }

   public String[] getAllowedValues(String geomTag) {
      return geomTag == null ? listMeshTags((GeomSequence)null) : listMeshTags(this.feature.getModel().geom(geomTag));
   }

   static String[] listMeshTags(GeomSequence geom) {
      if (geom == null) {
         return new String[]{"nomesh"};
      } else {
         FlStringList tags = new FlStringList();
         Iterator meshes = DeformedConfigUtil.getAllMeshes(geom).iterator();

         while(meshes.hasNext()) {
            MeshSequence mesh = (MeshSequence)meshes.next();
            tags.add(mesh.tag());
         }

         // The placeholder keeps the list non-empty, so a geometry with no meshes still yields one
         // value, matching "No_mesh" in getDescriptions.
         if (tags.size() == 0) {
            tags.add("nomesh");
         }

         return tags.toArray();
      }
   }
}

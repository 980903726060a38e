/*
 * Builds the display name of a compile-equations feature from a localized base label, the display
 * string of the selected study step, and a number taken from the end of the feature's tag. The
 * feature is renamed only when this name differs from its current one. A static flag makes nested
 * calls return at once while an update is running.
 */
package com.zentaria.core.analysis;

import com.zentaria.model.internal.PropFeature;
import com.zentaria.util.methods.FlLocale;

public class CompileEquationsName {
   private static boolean compiling = false;

   public static void updateName(PropFeature feature, String stepTag) {
      // Calls made while an update is already running do nothing. The finally block clears the
      // flag even if a lookup throws.
      if (!compiling) {
         compiling = true;

         try {
            String studyTag = feature.getString("study");
            String currentName = feature.name();
            String name = FlLocale.getString("Compile_equations", true);
            if (studyTag != null && stepTag != null) {
               name = FlLocale.getString("Compile_equations", true) + ": " + feature.getModel().study(studyTag).feature(stepTag).getDisplayString();
            }

            int index = parseTagIndex(feature);
            // An index of 1 adds no suffix. For example, tag "comp1" keeps the plain name, while
            // "comp3" gives "... (3)".
            if (index > 1) {
               name = name + " (" + Integer.toString(index) + ")";
            }

            if (currentName != null && !currentName.equals(name)) {
               feature.name(name);
            }
         } finally {
            compiling = false;
         }
      }

   }

   // Returns the number at the end of the feature tag, or 0 if there is none
   private static int parseTagIndex(PropFeature feature) {
      String tag = feature.tag();
      if (tag == null) {
         return 0;
      } else {
         for(int pos = tag.length() - 1; pos >= 0; --pos) {
            if (!Character.isDigit(tag.charAt(pos))) {
               if (pos < tag.length() - 1) {
                  return Integer.valueOf(tag.substring(pos + 1));
               }
               break;
            }
         }

         // An empty tag, or one made only of digits, also ends here, because no non-digit
         // character is found before the digits.
         return 0;
      }
   }
}

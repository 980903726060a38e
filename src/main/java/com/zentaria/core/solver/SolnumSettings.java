/*
 * Brings a feature's outer and inner solution numbers in line with the values now allowed, then
 * chooses the solver type. updateSolnumSettings mutes one side effect on outersolnum and one on
 * solnum for the whole update, so the set calls do not trigger them. Current solnum values are
 * kept only when the recorded "oldanalysistype" equals the current type and every value is still
 * allowed; otherwise solnum gets the full allowed list. updateSolnumSettingsWithOuter applies the
 * same solnum rule without muting or checking innerinput, updates outersolnum only on request, and
 * uses the sequence variant to choose the solver type.
 */
package com.zentaria.core.solver;

import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.SOL_ANALYSIS_TYPES;
import com.zentaria.model.operations.ManyToOneEffect;
import com.zentaria.nativeutil.properties.Property;
import com.zentaria.nativeutil.properties.PropertySet;
import com.zentaria.util.methods.ArrayUtil;

public class SolnumSettings {
    /** Updates the outer and inner solution number settings of the feature
     *  to the currently allowed values.
     */
    public static void updateSolnumSettings(PropFeature feat,SOL_ANALYSIS_TYPES analysisType, boolean outerAvaliable)
    {
       PropertySet ps = feat.getOperation().getPropSet();
       Property outerPr=ps.getFromAllProperty("outersolnum");
       // Expects effect 0 of outersolnum and effect 1 of solnum to be ManyToOneEffect; the casts
       // throw for any other type.
       ManyToOneEffect outerEffect =(ManyToOneEffect) outerPr.getSideEffects().get(0);
       Property sp=ps.getFromAllProperty("solnum");
       ManyToOneEffect exeffect = (ManyToOneEffect) sp.getSideEffects().get(1);
       // The finally block unmutes both effects even when an update throws.
       try {
           exeffect.mute(); // Side effects are muted while the settings are updated
           outerEffect.mute(); // Side effects are muted while the settings are updated
           // Update outer number allowed list (if the operation currently has an outer solution number)
           if (feat.hasProperty("outersolnum")) {
               Property op=ps.getFromAllProperty("outersolnum");
               int outerNums[];
               // A matrix-type outersolnum holds several numbers and a plain one holds one; both
               // are turned into an int array so they can be compared with the allowed numbers.
               boolean isMatix= ps.getFromAllProperty("outersolnum").isMatrixType();
               if (isMatix == true)
                   outerNums=feat.getIntArray("outersolnum");
               else
                   outerNums=new int[]{feat.getInt("outersolnum")};
                  int outerNums_new[]=op.getCheck().getAllowedInts();
                  
                  // outerNums now holds the current selections that are no longer allowed: e.g.
                  // current {1,4} with allowed {1,2,3} leaves {4}.
                  outerNums=ArrayUtil.difference(outerNums, outerNums_new);
                  // The outer selection is kept only when the recorded outer type already matches
                  // availability ("parametric" with an outer sequence, "noneavailable" without
                  // one) and no current number was dropped. Otherwise it is reset to the whole
                  // allowed list for a matrix, or to its last entry.
                  boolean noparametric=feat.getString("oldouteranalysistype").equals("parametric") && outerAvaliable;
                  boolean nooldouter=feat.getString("oldouteranalysistype").equals("noneavailable") && !outerAvaliable;
                  if (!(noparametric || nooldouter) || outerNums.length!=0) {
                       if (isMatix == true)
                           feat.set("outersolnum", outerNums_new);
                       else
                           feat.set("outersolnum", outerNums_new[outerNums_new.length-1]);
                      }
                   if (outerAvaliable) {
                          feat.set("outertype", "solnum");
                   } else {
                          feat.set("outertype", "none");
                   }
               }
      
           
           String inner = feat.getString("innerinput");

           String[] currentInputs=ps.getFromAllProperty("innerinput").getCheck().getAllowedValues();
           if (!ArrayUtil.contains(currentInputs, inner))
               feat.set("innerinput", "all"); // Reset innerinput to "all"
           int[] newSolvalues = ps.getFromAllProperty("solnum").getCheck().getAllowedInts();
           if (feat.hasProperty("oldanalysistype")) {
               String oldTypeName = feat.getString("oldanalysistype");
               // analysisType must be non-null here. E.g. recorded "TIME", current TIME, and
               // solnum {2} with allowed {1,2,3} keep {2} and return early; a changed type falls
               // through to the reset.
               if ((analysisType.toString().equals(oldTypeName))) {
               // The analysis type has not changed.
               int[] solValues = feat.getIntArray("solnum");
                       solValues = ArrayUtil.difference(solValues, newSolvalues);
                       if (solValues.length == 0) {
                           setSolverType(feat, analysisType,outerAvaliable);
                       return;
                   }
               }
           }
           // Analysis type has changed, no previous type recorded or current values are no longer allowed.
           feat.set("solnum", newSolvalues);
           setSolverType(feat, analysisType,outerAvaliable);
       } finally {
           // unmute event handlers
           exeffect.unmute();

           outerEffect.unmute();
       }
    }

    /**
     * Chooses "none" for NONE and STATIONARY analyses and "solnum" for every other type; the outer
     * flag is not consulted.
     */
    public static void setSolverType(final PropFeature feature, final SOL_ANALYSIS_TYPES analysisType, boolean avaliableOuter)
    {
        if (analysisType.equals(SOL_ANALYSIS_TYPES.NONE)||analysisType.equals(SOL_ANALYSIS_TYPES.STATIONARY)) {
               feature.set("solvertype", "none");
        } else {
               feature.set("solvertype", "solnum");
        }
    }
    
    
    public static void updateSolnumSettingsWithOuter(PropFeature feat,
                                                     SOL_ANALYSIS_TYPES analysisType,
                                                     boolean outerAvaliable,
                                                     boolean upouter)
    {
       PropertySet ps = feat.getOperation().getPropSet();
           // Update outer number allowed list (if the operation currently has an outer solution number)
           if (feat.hasProperty("outersolnum")) {
               // With upouter false the outer selection stays as it is, but outertype is still set
               // from availability below.
               if (upouter) {
               //update outersolnum automatically
                Property op=ps.getFromAllProperty("outersolnum");
               boolean isMatix= ps.getFromAllProperty("outersolnum").isMatrixType();
                  int outerNums_new[]=op.getCheck().getAllowedInts();
                       // A matrix outersolnum takes every allowed number, a plain one the last:
                       // e.g. allowed {1,2,3} gives {1,2,3} or 3.
                       if (isMatix == true)
                           feat.set("outersolnum", outerNums_new);
                       else
                           feat.set("outersolnum", outerNums_new[outerNums_new.length-1]);
                       
                       
               }
               //do this always
                   if (outerAvaliable) {
                          feat.set("outertype", "solnum");
                   } else {
                          feat.set("outertype", "none");
                   }
               }
      
           // The same keep-or-reset rule for solnum as in updateSolnumSettings, applied with no
           // effects muted.
           int[] newSolvalues = ps.getFromAllProperty("solnum").getCheck().getAllowedInts();
           if (feat.hasProperty("oldanalysistype")) {
               String oldTypeName = feat.getString("oldanalysistype");
               if ((analysisType.toString().equals(oldTypeName))) {
               // The analysis type has not changed.
               int[] solValues = feat.getIntArray("solnum");
                       solValues = ArrayUtil.difference(solValues, newSolvalues);
                       if (solValues.length == 0) {
                           setSolverTypeForSequence(feat, analysisType,outerAvaliable);
                       return;
                   }
               }
           }
           // Analysis type has changed, no previous type recorded or current values are no longer allowed.
           feat.set("solnum", newSolvalues);
           setSolverTypeForSequence(feat, analysisType,outerAvaliable);
    }

    /**
     * Chooses the solver type in priority order: "none" when solnumtype is "outer", "time" for
     * TIME, "outer" when an outer sequence is available and the solvertype check offers "outer",
     * "none" for NONE or STATIONARY, and "solnum" otherwise.
     */
    public static void setSolverTypeForSequence(final PropFeature feature,
                                                final SOL_ANALYSIS_TYPES analysisType,
                                                boolean avaliableOuter)
    {
        PropertySet ps = feature.getOperation().getPropSet();
        Property solvertypeProp = ps.getFromAllProperty("solvertype");
        // Checking the allowed values first means "outer" is set only when the solvertype check
        // offers it.
        boolean validParametric = ArrayUtil.contains(solvertypeProp.getCheck().getAllowedValues(), "outer");
        if (feature.hasProperty("solnumtype") && "outer".equals(feature.getString("solnumtype"))) {
            feature.set("solvertype", "none");
            return;
        }
         if (analysisType.equals(SOL_ANALYSIS_TYPES.TIME)) {
            feature.set("solvertype", "time");
        }
        else if (avaliableOuter && validParametric) {
               feature.set("solvertype", "outer");
        }
        else if (analysisType.equals(SOL_ANALYSIS_TYPES.NONE)||analysisType.equals(SOL_ANALYSIS_TYPES.STATIONARY)) {
               feature.set("solvertype", "none");
        } else {
               feature.set("solvertype", "solnum");
        }
    }
}

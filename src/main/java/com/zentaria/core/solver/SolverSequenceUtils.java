/*
 * Static helpers that read a parametric solver sequence and build the solution number properties
 * of a feature. A PARAM sequence is scanned in feature order for StoreSolution features whose
 * "sol" reference is a PARAMSTORE sequence. The counting, lookup and name helpers all apply that
 * filter, so number k+1 from paramIndices and getParamStore(seq, k) refer to the same store. A
 * missing or non-PARAM sequence gives {1} and {"#1"} from the index and description helpers, null
 * from getParamStore and an empty array from paramNames. createSolnumProperties builds the
 * property tree, and the handler methods add and remove matching event handlers.
 */
package com.zentaria.core.solver;

import com.zentaria.model.internal.ModelEntity;
import com.zentaria.model.internal.ModelEntityList;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.SOLSEQ_TYPES;
import com.zentaria.model.internal.SOL_ANALYSIS_TYPES;
import com.zentaria.model.internal.SolverSequence;
import com.zentaria.model.internal.events.ENTITY_EVENT_TYPES;
import com.zentaria.model.internal.events.LIST_EVENT_TYPES;
import com.zentaria.model.internal.events.ModelEventManager;
import com.zentaria.nativeutil.properties.DoubleProp;
import com.zentaria.nativeutil.properties.AllowedValuesCheck;
import com.zentaria.nativeutil.properties.IAnnotation;
import com.zentaria.nativeutil.properties.IntProp;
import com.zentaria.nativeutil.properties.Property;
import com.zentaria.nativeutil.properties.PropertyActivator;
import com.zentaria.nativeutil.properties.ChoiceProp;
import com.zentaria.nativeutil.properties.PropChoiceGroup;
import com.zentaria.nativeutil.properties.StringProp;
import com.zentaria.util.classes.FlStringList;
import com.zentaria.util.methods.ArrayUtil;
import com.zentaria.util.methods.StringUtil;

public class SolverSequenceUtils
{
    /**
     * Returns an array of strings describing the allowed parameter values.
     * @param seq Parametric solver sequence to calculate static allowed values for
     * @return List of strings describing the allowed parameter values.
     */
    public static String[] paramDescriptions(SolverSequence seq, boolean full)
    {
        if (seq == null) {
            return new String[] {"#1"};
        }
        FlStringList allowed = new FlStringList();
        if (SOLSEQ_TYPES.PARAM.equals(seq.getSolType())) {
            for (PropFeature pf : seq.feature()) {
                if ("StoreSolution".equals(pf.getType())) {
                    SolverSequence sol = (SolverSequence)pf.getReference("sol");
                    if (sol != null && SOLSEQ_TYPES.PARAMSTORE.equals(sol.getSolType())) {
                        double[] paramVals = sol.getParamVals();
                        String val = sol.getParamToString();
                        if (!full && (paramVals != null) && (paramVals.length == 1)) {
                            // If "=" is missing, comes first or ends the string, this store adds
                            // no entry.
                            final int i=val.indexOf("=");
                            if (i > 0 && i+1<val.length()) {
                                allowed.add(val.substring(i+1));
                            }
                        } else {
                            if (!full) {
                                allowed.add(new StringBuilder(String.valueOf(allowed.size()+1)).append(": ").append(val).toString());
                            } else {
                                allowed.add(val);
                            }
                        }
                    }
                }
            }
        }
        
        // An empty result still offers a single "#1" entry, matching the fallback index {1} of
        // paramIndices.
        if (allowed.size() == 0) {
            return new String[] {"#1"};
        }

        return StringUtil.prefix("#", allowed.toArray());
    }

    public static int[] paramIndices(SolverSequence seq)
    {
        if (seq == null) {
            return new int[] {1};
        }
        if (SOLSEQ_TYPES.PARAM.equals(seq.getSolType())) {
            int count = 0;
            for (PropFeature pf : seq.feature()) {
                if ("StoreSolution".equals(pf.getType())) {
                    SolverSequence sol = (SolverSequence)pf.getReference("sol");
                    if (sol != null && SOLSEQ_TYPES.PARAMSTORE.equals(sol.getSolType())) {
                        count++;
                    }
                }
            }
            if (count != 0) {
                return ArrayUtil.range(1, 1, count);
            }
        }
        // Without a PARAM sequence or any qualifying store the only number is 1.
        return new int[] {1};
    }

    public static boolean hasParamSolution(PropFeature feat)
    {
        // A "none" value returns false before the reference is read; otherwise the result is true
        // only when the referenced solution is a PARAM sequence.
        String solution = feat.getString("solution");
        if ("none".equals(solution))
            return false;

        SolverSequence solutionSeq = (SolverSequence) feat.getReference("solution");

        if (solutionSeq!=null && SOLSEQ_TYPES.PARAM.equals(solutionSeq.getSolType()))
            return true;
        else
            return false;
    }

    /**
     * paramNum counts qualifying stores from zero, unlike the one-based numbers from paramIndices;
     * an index past the last store gives null.
     */
    public static SolverSequence getParamStore(SolverSequence seq, int paramNum)
    {
        if (seq == null) {
            return null;
        }
        if (!SOLSEQ_TYPES.PARAM.equals(seq.getSolType())) {
            return null;
        }
        int count = 0;
        for (PropFeature pf : seq.feature()) {
            if ("StoreSolution".equals(pf.getType())) {
                SolverSequence sol = (SolverSequence)pf.getReference("sol");
                if (sol != null && SOLSEQ_TYPES.PARAMSTORE.equals(sol.getSolType())) {
                    if (paramNum == count) {
                        return sol;
                    }
                    count++;
                }
            }
        }
        return null;
    }

    public static String[] paramNames(SolverSequence seq)
    {
        if (seq == null || !SOLSEQ_TYPES.PARAM.equals(seq.getSolType())) {
            return new String[0];
        }
        // Only the names of the first qualifying store are returned.
        for (PropFeature pf : seq.feature()) {
            if ("StoreSolution".equals(pf.getType())) {
                SolverSequence sol = (SolverSequence)pf.getReference("sol");
                if (sol != null && SOLSEQ_TYPES.PARAMSTORE.equals(sol.getSolType())) {
                    return sol.getParamNames();
                }
            }
        }
        return new String[0];
    }

    /**
     * Builds the solution selection tree: outertype selects an outersolnum checked by
     * allowedOuterNumbers, two hidden strings record the last analysis and outer types, solvertype
     * selects a group holding solnum, and timeinterp selects a time t. Only the five top-level
     * properties are returned, with the rest attached beneath them by registerProp. The suffix is
     * appended to every name so several such sets can sit on one feature.
     */
    public static Property[] createSolnumProperties(SolverSequenceValues allowedOuterNumbers,
                                                    ParamValueDescriber valueDescriber,
                                                    PropFeature feature,
                                                    final SolverContext model,
                                                    String dependingPropName,
                                                    String suffix)
    {
        ChoiceProp outerTypeProp = new ChoiceProp("outertype" + suffix, "Solver outer type", "none",
                                                               new String[] {"none", "solnum"},
                                                               new String[] {"None", "Solnum"});
        outerTypeProp.annotate().setWidgetType(IAnnotation.WidgetType.SELECTOR);

        Property outerSolnumProp = new IntProp("outersolnum"+suffix, "Parameter_values", 1, allowedOuterNumbers);
        outerSolnumProp.annotate().setDescriptionProvider(valueDescriber);
        // Until this call the outer check accepts every number.
        allowedOuterNumbers.enableValidation();
        
        outerTypeProp.registerProp("solnum", outerSolnumProp);
        SOL_ANALYSIS_TYPES[] types=SOL_ANALYSIS_TYPES.values();
        // Allowed old types are every SOL_ANALYSIS_TYPES name plus "noneavailable", the default
        // until a type is recorded.
        String[]types_strings=new String[types.length+1];

        for (int i=0;i<types.length;i++) {
            types_strings[i]=types[i].toString();
        }
        types_strings[types_strings.length-1]="noneavailable";

        AllowedValuesCheck oldanalysisTypes=new AllowedValuesCheck(types_strings, types_strings);

        Property oldAnalysisType= new StringProp("oldanalysistype"+suffix, "Analysis type last time solnum was set",
                                      "noneavailable", oldanalysisTypes);
        oldAnalysisType.annotate().hide();
        String[] outertypes=new String[]{"noneavailable", "parametric"};
        AllowedValuesCheck outerSolnumTypes= new AllowedValuesCheck(outertypes, outertypes);
        Property oldOuterAnalysisType= new StringProp("oldouteranalysistype"+suffix, "Outer analysis type last time solnum was set",
                                      "noneavailable", outerSolnumTypes);
        oldOuterAnalysisType.annotate().hide();

        // One activator with an empty prefix serves both solnum and t, so its busy flag blocks
        // nested calls across both. Its inner value list is empty, so every solnum other than
        // "interp" is read as an index.
        PropertyActivator validDependingProperty = new SolnumPropActivator(feature, model, null, "", suffix);
        
        ChoiceProp solverType = new ChoiceProp("solvertype"+suffix, "Solver number type", "none",
                                                               new String[] {"none", "solnum"},
                                                               new String[] {"None", "Solnum"});
        solverType.annotate().setWidgetType(IAnnotation.WidgetType.SELECTOR);
        // solnum has two forms under one name: a string form whose check has no input values, so
        // it offers only "interp" in time analyses, and an integer form whose check depends on
        // dependingPropName and on the suffixed outersolnum.
        SolnumAllowedValues allowedInner = new SolnumAllowedValues(model, new String[] {dependingPropName}, null, null);
        StringProp solnumProp = new StringProp("solnum"+suffix, "Solution_number", "", allowedInner);
        
        PropChoiceGroup solnumList = new PropChoiceGroup(solnumProp);
        ParametricSolnumAllowedValues allowedInner2 = new ParametricSolnumAllowedValues(model, new String[] {dependingPropName, "outersolnum" + suffix}, false);
        IntProp solnum = new IntProp("solnum"+suffix, "Solution_number", 1, allowedInner2);
        solnumList.addAlternative(solnum);
        solnumList.set(1);
        
        // The string check must start stale, or it would accept every value and never build its
        // list.
        allowedInner.markStale();
        allowedInner2.markStale();
        
        solnumList.annotate().setLabelProvider(new SolutionLabelProvider(model, false));
        // Attaching the activator to both the solnum group and t makes a change to either run it.
        solnumList.addSideEffect(validDependingProperty);
        solverType.registerProp("solnum", solnumList);
        ChoiceProp timeInterp = new ChoiceProp("timeinterp"+suffix, "Interpolated_time", "off", new String[] {"on", "off"}, new String[] {"On", "Off"});
        timeInterp.annotate().setWidgetType(IAnnotation.WidgetType.SELECTOR);
        Property t = new DoubleProp("t"+suffix, "Time", 0.0);
        t.annotate().enableUnits();
        t.annotate().unitAnnotation().setQuantity("Time");
        t.addSideEffect(validDependingProperty);
        timeInterp.registerProp("on", t);

        return new Property[] {oldAnalysisType, oldOuterAnalysisType, outerTypeProp, solverType, timeInterp};
    }

    /**
     * Registers handlers for three attribute ids and, for a PARAM sequence, for removals from its
     * feature list, each bound to the feature and the dependent property name. To undo them,
     * removeSequenceHandlers must be called with the same arguments; it removes the list handler
     * only if the sequence is still PARAM at that time.
     */
    public static void addSequenceHandlers(PropFeature feat,
                                           ModelEventManager eventManager,
                                           ModelEntity seq,
                                           String denpendentPropName)
    {
        if (seq == null) {
            return;
        }
        eventManager.addEntityEventHandler(seq, ENTITY_EVENT_TYPES.ATTRIBUTE, 18, feat, denpendentPropName, false);
        eventManager.addEntityEventHandler(seq, ENTITY_EVENT_TYPES.ATTRIBUTE, 25, feat, denpendentPropName, false);
        eventManager.addEntityEventHandler(seq, ENTITY_EVENT_TYPES.ATTRIBUTE, 27, feat, denpendentPropName, false);
        // seq must be a SolverSequence; the cast throws for any other entity.
        SolverSequence seqEntity = (SolverSequence)seq;
        if (SOLSEQ_TYPES.PARAM.equals(seqEntity.getSolType())) {
            eventManager.addListEventHandler((ModelEntityList)((SolverSequence)seq).feature(),
                                             LIST_EVENT_TYPES.REMOVE, feat, denpendentPropName, false);
        }
    }

    public static void removeSequenceHandlers(PropFeature feat,
                                              ModelEventManager eventManager,
                                              ModelEntity seq,
                                              String denpendentPropName)
    {
        if (seq == null) {
            return;
        }
        eventManager.removeEntityEventHandler(seq, ENTITY_EVENT_TYPES.ATTRIBUTE, 18, feat, denpendentPropName, false);
        eventManager.removeEntityEventHandler(seq, ENTITY_EVENT_TYPES.ATTRIBUTE, 25, feat, denpendentPropName, false);
        eventManager.removeEntityEventHandler(seq, ENTITY_EVENT_TYPES.ATTRIBUTE, 27, feat, denpendentPropName, false);
        SolverSequence seqEntity = (SolverSequence)seq;
        if (SOLSEQ_TYPES.PARAM.equals(seqEntity.getSolType())) {
            eventManager.removeListEventHandler((ModelEntityList)((SolverSequence)seq).feature(),
                                                LIST_EVENT_TYPES.REMOVE, feat, denpendentPropName, false);
        }
    }
}

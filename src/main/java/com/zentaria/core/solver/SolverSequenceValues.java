/*
 * Validates and describes integer solution numbers against the parametric solver sequence that the
 * feature references under a given name. Allowed numbers and descriptions are recomputed from that
 * sequence through SolverSequenceUtils on every call, so they follow edits without any cache.
 * Validation stays off until enableValidation is called, and is also skipped while the feature is
 * outside a model or the model is at a save point.
 */
package com.zentaria.core.solver;

import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.SolverSequence;
import com.zentaria.nativeutil.properties.PropCheck;
import com.zentaria.util.methods.ArrayUtil;
import com.zentaria.util.methods.StringUtil;

import org.eclipse.emf.ecore.EObject;

public class SolverSequenceValues extends PropCheck
{
    protected PropFeature feature;
    private boolean active = false;
    private String[] dependentProps;
    private String sequenceName;

    public SolverSequenceValues(String seqName,
                                    PropFeature feat,
                                    String...dependentProps)
    {
        sequenceName = seqName;
        feature = feat;
        // The dependent names are cloned on the way in and out, so later changes to the caller's
        // array do not reach the check.
        this.dependentProps = dependentProps.clone();
    }

    @Override
    public boolean isValid(int i)
    {
        if (!active || !feature.isInModel() ||
            feature.getModel().isSavePoint()) {
            return true;
        }
        return ArrayUtil.contains(getAllowedInts(), i);
    }

    @Override
    public boolean isValid(int[] ints)
    {
        if (!active || !feature.isInModel() ||
            feature.getModel().isSavePoint()) {
            return true;
        }
        // Each element is checked on its own, rebuilding the allowed list every time; an empty
        // array is valid.
        for (int i=0; i<ints.length; i++) {
            if (!ArrayUtil.contains(getAllowedInts(), ints[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int[] getAllowedInts()
    {
        SolverSequence seq = getSequence();
        return SolverSequenceUtils.paramIndices(seq);
    }

    @Override
    public String[] getAllowedValues()
    {
        return StringUtil.toStringArray(getAllowedInts());
    }

    public String[] getDescriptions()
    {
        return getDescriptionsFor(false);
    }

    public String[] getDescriptionsFor(boolean full)
    {
        SolverSequence seq = getSequence();
        return SolverSequenceUtils.paramDescriptions(seq, full);
    }

    /**
     * Values and descriptions are paired by index, so item "2" of allowed {"1","2"} returns
     * descriptions[1]; an item not found gives null.
     */
    public String getDescriptionFor(String item, boolean full)
    {
        String[] vals = getAllowedValues();
        String[] descriptions = getDescriptionsFor(full);
        if ((vals != null) && (descriptions != null)) {
            for (int i=0; i<vals.length; i++) {
                if (vals[i].equals(item)) {
                    return descriptions[i];
                }
            }
        } else {
            return null;
        }
        return null;
    }

    @Override
    public String[] allowedValuesDependProps()
    {
        return dependentProps.clone();
    }

    @Override
    public String[] describeValid()
    {
        return new String[] {"\"" + StringUtil.join(getAllowedValues(), "\", \"") + "\""};
    }

    public void enableValidation()
    {
        active = true;
    }

    protected SolverSequence getSequence()
    {
        // A missing reference, or one of another type, gives null, which the helpers treat as the
        // single solution 1.
        EObject seqObj = feature.getReference(sequenceName);
        return seqObj instanceof SolverSequence ? (SolverSequence)seqObj : null;
    }
}

/*
 * Supplies the allowed inner solution numbers and their descriptions for a string property, built
 * from the analysis type of a SolverContext. Until markStale is called, isValid accepts any value
 * and the getters return whatever the lists hold. Nothing ever clears the flag once it is set, so
 * every later query rebuilds both lists. Values and descriptions are appended in pairs, so index i
 * of one matches index i of the other.
 */
package com.zentaria.core.solver;

import com.zentaria.model.internal.SOL_ANALYSIS_TYPES;
import com.zentaria.nativeutil.properties.PropCheck;
import com.zentaria.util.classes.FlStringList;
import com.zentaria.util.methods.StringUtil;

public class SolnumAllowedValues extends PropCheck {

    private SolverContext _model;
    private String[] _props;
    private String[] inputValues;
    private String[] inputDescriptions;
    private FlStringList allowedValueList;
    private FlStringList descriptionList;
    private boolean stale;

    public SolnumAllowedValues(SolverContext model,
                               String[] dependentProps,
                               String[] inputVals,
                               String[] inputDescr)
    {
        _model = model;
        _props = dependentProps;
        inputValues = inputVals; // inner numbers as string
        inputDescriptions = inputDescr; // description of inner numbers
        // Sized for the input values plus the single "interp" entry that rebuildValues may append.
        allowedValueList = new FlStringList(inputVals != null ? inputVals.length + 1 : 1);
        descriptionList = new FlStringList(inputVals != null ? inputVals.length + 1 : 1);
    }

    public void markStale()
    {
        stale = true;
    }

    @Override
    public boolean isValid(String value)
    {
        // Only a stale check validates, and it tests membership against a freshly rebuilt list.
        if (stale) {
            rebuildValues();
            return allowedValueList.contains(value);
        } else {
            return true;
        }
    }

    @Override
    public String[] getAllowedValues()
    {
        if (stale) {
            rebuildValues();
        }
        return allowedValueList.toArray();
    }

    public String[] getDescriptions()
    {
        if (stale) {
            rebuildValues();
        }
        return descriptionList.toArray();
    }

    private void rebuildValues()
    {
        // Both lists are cleared first, so a null analysis type leaves them empty.
        allowedValueList.setSize(0);
        descriptionList.setSize(0);

        SOL_ANALYSIS_TYPES analysisType = _model.getAnalysisType();
        if (analysisType == null) {
            return; // No values avaliable, no analysis type avaliable
        }
        // For any type other than NONE and STATIONARY every input value is offered;
        // inputDescriptions must be at least as long as inputValues, since it is read at the same
        // index.
        if ((inputValues != null && inputDescriptions != null) &&
            (!analysisType.equals(SOL_ANALYSIS_TYPES.NONE) &&
             !analysisType.equals(SOL_ANALYSIS_TYPES.STATIONARY)))
        {
            for (int i=0; i<inputValues.length; i++)
            {
                allowedValueList.add(inputValues[i]);
                descriptionList.add(inputDescriptions[i]);
            }
        }  else if ( (inputValues != null && inputDescriptions != null) ) {       // Values are only offered if "all" is among them
            boolean hasAll = false;
            for (int i=0; i<inputValues.length; i++) {
                if ("all".equals(inputValues[i])) {
                    hasAll = true;
                    break;
                }
            }
            if (hasAll) {
                for (int i=0; i<inputValues.length; i++)
                {
                    allowedValueList.add(inputValues[i]);
                    descriptionList.add(inputDescriptions[i]);
                }
            }
        }

        // TIME analyses always get an extra "interp" choice, even when no input values were given.
        if (analysisType.equals(SOL_ANALYSIS_TYPES.TIME)) {
            allowedValueList.add("interp");
            descriptionList.add("Interpolated");
        }
    }

    @Override
    public String[] allowedValuesDependProps()
    {
        return _props;
    }

    @Override
    public String[] describeValid()
    {
        return new String[] {"\"" + StringUtil.join(getAllowedValues(), "\", \"") + "\""};
    }
}

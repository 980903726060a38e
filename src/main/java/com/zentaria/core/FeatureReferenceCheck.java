/*
 * Checks a property that refers to another feature in a feature list by its tag. It offers those
 * tags as allowed values and resolves a tag back to its entity. An optional operation filter
 * narrows the offered tags to features whose operation ID is listed. handleRemove picks a new
 * value when the referenced feature goes away: either the first allowed tag or the fixed default.
 */
package com.zentaria.core;

import com.zentaria.model.internal.ModelEntity;
import com.zentaria.model.internal.ModelEntityList;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.PropFeatureList;
import com.zentaria.model.operations.ReferencePropCheck;
import com.zentaria.util.classes.FlStringList;
import com.zentaria.util.exceptions.FlException;

import java.util.ArrayList;
import java.util.Iterator;

public class FeatureReferenceCheck extends ReferencePropCheck {

    /**
     * When true, handleRemove takes the first allowed tag even if a default is set.
     */
    protected boolean useFirstAllowed;

    protected String defaultValue;

    /**
     * Null means no filtering; only the constructor taking an operations array sets it.
     */
    private FlStringList operationFilter = null;

    public FeatureReferenceCheck(PropFeature feat, PropFeatureList featlist, String defVal) {
        super(feat, (ModelEntityList) featlist);
        this.defaultValue = defVal;
    }

    public FeatureReferenceCheck(PropFeature feat, PropFeatureList featlist, String defVal, boolean useFirstAllowed) {
        super(feat, (ModelEntityList) featlist);
        this.defaultValue = defVal;
        this.useFirstAllowed = useFirstAllowed;
    }

    public FeatureReferenceCheck(PropFeature feat, PropFeatureList featlist, String defVal, String[] operations) {
        super(feat, (ModelEntityList) featlist);
        this.defaultValue = defVal;
        this.operationFilter = new FlStringList(operations);
    }

    /**
     * With a value and a list, returns the list entry for that tag; otherwise returns null when no
     * default is set, and throws when one is set.
     */
    public ModelEntity resolveEntity(String value) {
        if (value != null && this.resolveEntityList() != null) {
            return (ModelEntity) this.resolveEntityList().get(value);
        } else if (this.defaultValue == null) {
            return null;
        } else {
            throw new FlException("Invalid_feature_reference");
        }
    }

    public String[] describeValid() {
        String[] descStr = { "A reference to a feature" };
        return descStr;
    }

    public String[] getAllowedValues() {
        ArrayList values = new ArrayList();
        if (this.resolveEntityList() != null) {
            Iterator iterator = ((PropFeatureList) this.resolveEntityList()).iterator();
            while (iterator.hasNext()) {
                PropFeature feature = (PropFeature) iterator.next();
                if (this.operationFilter == null || this.operationFilter.contains(feature.getOperationID())) {
                    values.add(feature.tag());
                }
            }
        }
        // Passing an array of exactly the list's size lets toArray fill it and return a String[]
        // rather than Object[].
        String[] result = new String[values.size()];
        return (String[]) values.toArray(result);
    }

    public void handleRemove(PropFeature feature, String name) {
        String[] allowedValues = this.getAllowedValues();
        // Example: allowed {"f1","f2"} with default "none" and useFirstAllowed false gives "none",
        // and with no default gives "f1"; an empty allowed list always falls back to the default,
        // which may be null.
        if (allowedValues.length > 0 && (this.defaultValue == null || this.useFirstAllowed)) {
            feature.set(name, allowedValues[0]);
        } else {
            feature.set(name, this.defaultValue);
        }

    }

}

package com.zentaria.core.probe;

import com.zentaria.model.internal.ModelEntity;
import com.zentaria.model.internal.ModelEntityList;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.operations.ReferenceArrayPropCheck;
import com.zentaria.util.classes.FlStringList;
import com.zentaria.util.methods.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Reference check that lists the features of an entity list
 * whose operation is not among the given operation IDs.
 *
 */
public class ProbeReferenceCheck extends ReferenceArrayPropCheck {

    /**
     * These IDs are excluded. Entities whose operation is listed never appear among the allowed
     * values.
     */
    private String[] operationIds;
    
    private boolean addNew = true;
    
    public ProbeReferenceCheck(PropFeature feat, ModelEntityList<?> entities, String[] operationIds, boolean addNew) {
        super(feat, entities);
        this.operationIds = operationIds;
        this.addNew = addNew;
    }

    @Override
    public String[] getDefaultValue() {
        // With addNew the default selects every allowed entry; otherwise nothing is selected.
        if(addNew) {
            return getAllowedValues();
        }
        return new String[] {};
    }

    /**
     * Override to give only the list entities whose operation
     * is not among the excluded operation IDs.
     * @see com.zentaria.model.operations.ReferenceArrayPropCheck#getAllowedValues()
     */
    @Override
    public String[] getAllowedValues() {
        return unselectedTags(this.resolveEntityList(), operationIds);
    }
    
    
    /**
     * Filter function for {@link PropFeature} entries.
     * @param originalList Original list with all the various operations.
     * @param operationIds Operation IDs to filter against.
     * @return The tags of the entries whose operation ID is not in operationIds.
     */
    public static String[] unselectedTags(ModelEntityList originalList, String[] operationIds) {
        FlStringList allowedVals = new FlStringList();
        for(Object rawEntry : originalList) {
            // Every entry in the list must be a PropFeature, or the cast throws.
            PropFeature entry = (PropFeature)rawEntry;
            // An empty operationIds array keeps every entry. Order follows the entity list.
            if(!ArrayUtil.contains(operationIds, entry.getOperationID())) {
                allowedVals.add(((ModelEntity) rawEntry).tag());
            }
        }
        return allowedVals.toArray();
    }
    
    public List<ModelEntity> getAllowedEntities() {
        return null;
    }
    

    public boolean autoAddNewEntities() {
        return addNew;
    }

    public boolean autoUpdateKey() {
        return true;
    }

    public List<ModelEntity> resolveEntities(String[] ids) {
        List<ModelEntity> ents = new ArrayList<ModelEntity>();
        // A null array gives an empty list, and null elements are skipped rather than looked up.
        if(ids == null) {
            return ents;
        }
        ModelEntityList entReg = this.resolveEntityList();
        for(int i=0; i<ids.length; i++) {
            if(ids[i] != null) {
                ents.add((ModelEntity)entReg.get(ids[i]));
            }
        }
        return ents;
    }


    @Override
    public String[] describeValid() {
        return new String[] {"A reference to the Probes in the model."};
    }
    
    
}

/*
 * Lists the probe operation kinds with their display IDs, exposes those IDs as a string array, and
 * groups the kinds that are offered for a given space dimension.
 */
package com.zentaria.core.probe;

import com.zentaria.util.classes.FlStringList;

/**
 * Enum of ProbeOperation IDs
 * 
 */
public enum ProbeOperationID {
    BOUNDARYPOINT("BoundaryPoint"),
    BOUNDARY("Boundary"),
    DOMAIN("Domain"),
    DOMAINPOINT("DomainPoint"),
    EDGE("Edge"),
    GLOBALVARIABLE("GlobalVariable"),
    POINTEXPR("PointExpr");
    
    private String idString;
    /**
     * Shared empty array that ProbeOperation returns when an operation allows no sub-operations.
     */
    public static final String[] noSubOperations = new String[0];
    
    
    private ProbeOperationID(String id) {
        idString = id;
    }

    
    public String toString() {
        return idString;
    }
    
    /**
     * Builds the array in declaration order, so BoundaryPoint comes first and PointExpr last;
     * PointExpr is listed here but never appears in any dimension group.
     */
    public static final String[] allIdStrings() {
        FlStringList idStrings = new FlStringList();
        for (ProbeOperationID id : ProbeOperationID.values()) {
            idStrings.add(id.toString());
        }
        return idStrings.toArray();
    }
    
    /**
     * Get Groups of ProbeOperationID based on dimension
     * @param dim The model's dimension
     * @return the ProbeOperationID groups
     */
    public static ProbeOperationID[][] getGroupsForDimension(int dim) {
        // For example, dim 2 drops EDGE and BOUNDARYPOINT, and any dim other than 1, 2 or 3,
        // including 0, falls through to global variables only.
        if(dim == 3)
            return new ProbeOperationID[][] {{DOMAIN, BOUNDARY, EDGE}, {DOMAINPOINT, BOUNDARYPOINT}, {GLOBALVARIABLE}};
        if(dim == 2)
            return new ProbeOperationID[][] {{DOMAIN, BOUNDARY}, {DOMAINPOINT}, {GLOBALVARIABLE}};
        if(dim == 1)
            return new ProbeOperationID[][] {{DOMAIN}, {DOMAINPOINT}, {GLOBALVARIABLE}};
        // Otherwise only global variable probes are available
        return new ProbeOperationID[][] {{GLOBALVARIABLE}};
    }

}

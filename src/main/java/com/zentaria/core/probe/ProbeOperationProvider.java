/*
 * Factory that builds probe operations: it answers only for the PROBE sequence type, returning
 * null for any other type, and offers every probe ID as an allowed operation.
 */
package com.zentaria.core.probe;

import com.zentaria.model.internal.PropFeatureList;
import com.zentaria.model.operations.IOperation;
import com.zentaria.model.operations.IOperationProvider;
import com.zentaria.model.operations.OperationType;

import java.util.Locale;

/**
 * Class to allow creation of probe operations via a factory.
 */
public class ProbeOperationProvider implements IOperationProvider {

	public ProbeOperationProvider() {
		super();
        }

	@Override
	public String[] getAllowedSequenceOperations(OperationType sequenceType, PropFeatureList target) {
        return sequenceType.equals(OperationType.PROBE) ?
            ProbeOperationID.allIdStrings() : null;	
	}

	@Override
	public IOperation create(OperationType sequenceType, String operType) {
        if (!sequenceType.equals(OperationType.PROBE))
            return null;
        // Upper-casing maps an ID such as "BoundaryPoint" to the constant BOUNDARYPOINT; an
        // unknown name makes valueOf throw IllegalArgumentException rather than return null.
        ProbeOperationID id = ProbeOperationID.valueOf(operType.toUpperCase(Locale.ENGLISH));
        switch (id) {
        case BOUNDARY:
            return new BoundaryProbe(operType);
        case EDGE:
            return new EdgeProbe(operType);
        case DOMAIN:
            return new DomainProbe(operType);
        case DOMAINPOINT:
            return new DomainPointProbe(operType);
        case BOUNDARYPOINT:
            return new BoundaryPointProbe(operType);
        case GLOBALVARIABLE:
            return new GlobalVariableProbe(operType);
        case POINTEXPR:
            return new PointProbeOperation(operType);

        // Unreached for the current constants, since each has its own case above.
        default:
            return null;
        }
	}

}

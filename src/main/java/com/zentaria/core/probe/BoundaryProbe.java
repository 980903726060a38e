package com.zentaria.core.probe;

import com.zentaria.core.props.BasePropBlock;
import com.zentaria.model.internal.ProbeFeature;

/**
 * Evaluates an expression on one boundary.
 */
public class BoundaryProbe extends SelectionProbeOperation {

	/**
	 * Create a new BoundaryProbe object 
	 * @param name the name of the operation type
	 */
	public BoundaryProbe(String name) {
		super(name);
	}

	@Override
	protected BasePropBlock[] createSubOperations(ProbeFeature feat) {
		// Allowed entity dimension is 1*sdim-1, for example 2 in 3D. This matches getEntityDim.
		selectionHelper = new SourceSelection("Source_selection", 1, -1); //$NON-NLS-1$
		return super.createSubOperations(feat);
	}
	
	@Override
	protected final int getEntityDim() {
		return getSpaceDim() - 1;
	}
	
	public String getDescription() {
		return "Boundary_probe"; //$NON-NLS-1$
	}

	public String getShortName() {
		return "bnd"; //$NON-NLS-1$
	}
}

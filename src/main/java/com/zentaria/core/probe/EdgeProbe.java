package com.zentaria.core.probe;

import com.zentaria.core.props.BasePropBlock;
import com.zentaria.model.internal.ProbeFeature;

/**
 * Evaluates an expression on one edge.
 */
public class EdgeProbe extends SelectionProbeOperation {

	/**
	 * Creates a new EdgeProbe object 
	 * @param name the name of the operation type
	 */
	public EdgeProbe(String name) {
		super(name);
	}

	@Override
	protected BasePropBlock[] createSubOperations(ProbeFeature feat) {
		// Allowed entity dimension is 0*sdim+1, so always 1, matching getEntityDim.
		selectionHelper = new SourceSelection("Source_selection", 0, 1); //$NON-NLS-1$
		return super.createSubOperations(feat);
	}
	
	@Override
	protected final int getEntityDim() {
		return 1;
	}

	public String getDescription() {
		return "Edge_probe"; //$NON-NLS-1$
	}

	public String getShortName() {
		return "edge"; //$NON-NLS-1$
	}

}

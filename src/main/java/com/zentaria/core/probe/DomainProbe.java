package com.zentaria.core.probe;

import com.zentaria.core.props.BasePropBlock;
import com.zentaria.model.internal.ProbeFeature;

/**
 * Evaluates an expression in one domain.
 */
public class DomainProbe extends SelectionProbeOperation {

	/**
	 * Creates a new DomainProbe object 
	 * @param name the name of the operation type
	 */
	public DomainProbe(String name) {
		super(name);
	}

	@Override
	protected BasePropBlock[] createSubOperations(ProbeFeature feat) {
		// Allowed entity dimension is 1*sdim+0, for example 2 in 2D. This matches getEntityDim.
		selectionHelper = new SourceSelection("Source_selection", 1, 0); //$NON-NLS-1$
		return super.createSubOperations(feat);
	}

	@Override
	protected final int getEntityDim() {
		return getSpaceDim();
	}

	public String getDescription() {
		return "Domain_probe"; //$NON-NLS-1$
	}

	public String getShortName() {
		return "dom"; //$NON-NLS-1$
	}
}

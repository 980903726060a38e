/*
 * Common base for the property blocks that make up a function's settings.
 */
package com.zentaria.core.function;

import com.zentaria.core.props.BasePropBlock;

public abstract class FunctionPart extends BasePropBlock {

	public FunctionPart(String name, String label) {
		super(name, label);
	}
}

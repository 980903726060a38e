package com.zentaria.core.function;

import com.zentaria.model.element.ElInline;
import com.zentaria.model.element.Element;
import com.zentaria.model.internal.ModelEntity;
import com.zentaria.nativeutil.ExpressionUtil;

/**
 * Base class for functions that can be converted to analytic element
 * 
 */
public abstract class InlineFunctionBase extends FunctionOperation {
	public InlineFunctionBase(String tag) {
		super(tag);
	}

	/**
	 * Convenience method for building an analytic expression. The functions
	 * used in the expression will be scoped in this method.
	 */
	protected Element[] createInlineElements(String fname, ModelEntity mec, String functText, String argName) {
		final String sctag = mec.scopeDot();
		// Function calls are scoped first, so the normalized expression and its derivative are
		// built from the scoped text.
		functText = mec.getModel().physics().getVarData().setXmeshScopeToFunctions(functText, sctag);
		final String expr = ExpressionUtil.normalize(functText);
		// There is only one argument, and its derivative is requested symbolically as d(expr,
		// arg).
		final String[] derivatives = { "d(" + expr + ", " + argName + ")" };
		ElInline eli = new ElInline(fname, sctag, expr, new String[] { argName }, derivatives, false, false);
		return new Element[] { eli };
	}
}

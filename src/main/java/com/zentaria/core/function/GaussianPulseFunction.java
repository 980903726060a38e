/*
 * Defines a Gaussian pulse in t. It evaluates the location and sigma expressions with the model's
 * variable values, writes the normal density formula as inline expression text, and plots three
 * sigmas either side of the mean.
 */
package com.zentaria.core.function;

import com.zentaria.core.function.FunctionBuilder.GaussianPulseData;
import com.zentaria.core.function.FunctionBuilder.NameData;
import com.zentaria.model.element.Element;
import com.zentaria.model.functions.FunctionPlotData;
import com.zentaria.model.internal.FunctionFeature;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.util.classes.VariableValues;

import java.util.HashMap;

public class GaussianPulseFunction extends InlineFunctionBase {
	public GaussianPulseFunction(String tag) {	
		super(tag);
	}

	@Override
	public String getDescription() {
		return "Gaussian_pulse";
	}
		
	@Override
	public String getShortName() {
		return "gp"; 
	}
	
	@Override
	protected FunctionPart[] createBuildingBlocks(PropFeature func) {
		return new FunctionPart[]{new NameData(func.tag()), new GaussianPulseData()} ;
	}
	
	/**
	 * Evaluates the tag, mean and sigma once, so getElement and getPlotData work from the same
	 * numbers; it is an inner class because it calls the enclosing buildVariableValues.
	 */
	private class GaussianParams {
		public final double mean;
		public final double sigma;
		public final String  tag;
		public GaussianParams(PropFeature mec) {
			VariableValues values = buildVariableValues(mec.getModel());
			tag = NameData.getFunctionName(mec);
			mean = values.evaluate(GaussianPulseData.getLocation(mec));
			sigma = values.evaluate(GaussianPulseData.getSigma(mec));
		}
	}

	@Override
	public String[][] getDependencies(PropFeature mec, HashMap<String, FunctionFeature> functionElements, HashMap<String, String[][]> cache) {
		final String tag = NameData.getFunctionName(mec);
		if (cache.containsKey(tag)) {
			return cache.get(tag);
		}
		// The dependencies are the raw location and sigma expressions, not their evaluated values.
		String[] deps = new String[] { GaussianPulseData.getLocation(mec), GaussianPulseData.getSigma(mec) };
		return resolveDependencies(getFunctionNames(mec), deps, new String[0], false, functionElements, cache);
	}
	
	@Override
	public Element[] getElement(PropFeature mec) {
		final GaussianParams gp = new GaussianParams(mec);
		// Mean 0 and sigma 1 give exp(-0.5*(t-0.0)^2/1.0^2)/(1.0*sqrt(2*pi)), whose area over t is
		// 1.
		String functText = "exp(-0.5*(t-"+gp.mean+")"+"^2/"+gp.sigma+"^2)/("+gp.sigma+"*sqrt(2*pi))";
		return createInlineElements(gp.tag, mec, functText, "t");
	}

	@Override
	public FunctionPlotData getPlotData(PropFeature mec) {
		final GaussianParams gp = new GaussianParams(mec);
		// Mean 0 and sigma 1 give the range -3 to 3.
		return new FunctionPlotData(gp.tag, new String[] { "t" }, new double[] { gp.mean-3.0*gp.sigma}, new double[]{gp.mean+3.0*gp.sigma});
	}
}

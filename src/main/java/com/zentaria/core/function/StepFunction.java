/*
 * Defines a step in t from one value to another. StepParams evaluates the settings once, and
 * getElement writes low + (high - low) times a jump term. The jump is a sharp comparison or, with
 * smoothing on, an flc2hs term. getPlotData centres the plot on the step location.
 */
package com.zentaria.core.function;

import com.zentaria.core.function.FunctionBuilder.NameData;
import com.zentaria.core.function.FunctionBuilder.SmoothingActiveData;
import com.zentaria.core.function.FunctionBuilder.StepData;
import com.zentaria.model.element.Element;
import com.zentaria.model.functions.FunctionPlotData;
import com.zentaria.model.internal.FunctionFeature;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.util.classes.VariableValues;
import com.zentaria.util.exceptions.FlException;

import java.util.ArrayList;
import java.util.HashMap;

public class StepFunction extends InlineFunctionBase {
	
	public StepFunction(String tag) {	
		super(tag);
	}

	@Override
	public String getDescription() {
		return "Step[function]";
	}

	@Override
	public String getShortName() {
		return "step";
	}
	
	@Override
	protected FunctionPart[] createBuildingBlocks(PropFeature func) {
		return new FunctionPart[]{new NameData(func.tag()), new StepData(), new SmoothingActiveData()};
	}
	
	/**
	 * Holds the evaluated numbers; halfSmoothWidth is half the entered smoothing zone and stays 0
	 * when smoothing is off.
	 */
	private class StepParams {
		public final double start;
		public final double lowValue;
		public final double highValue;
		public final boolean smooth;
		public final double halfSmoothWidth;
		public final String tag;
		public StepParams(PropFeature mec) {
			VariableValues values = buildVariableValues(mec.getModel());
			tag = NameData.getFunctionName(mec);
			start = values.evaluate(StepData.getLocation(mec));
			lowValue = values.evaluate(StepData.getFrom(mec));
			highValue = values.evaluate(StepData.getTo(mec));
			smooth = SmoothingActiveData.isSmoothActive(mec);
			if (smooth) {
				halfSmoothWidth = 0.5 * values.evaluate(SmoothingActiveData.getSmooth(mec));
				// The check runs after halving, so any negative zone is rejected, for example
				// -0.2, which halves to -0.1.
				if (halfSmoothWidth < 0) {
					throw new FlException("The_smoothing_zone_cannot_be_negative");
				}
			} else {
				halfSmoothWidth = 0;
			}
		}
	}
	
	@Override
	public String[][] getDependencies(PropFeature mec, HashMap<String, FunctionFeature> functionElements, HashMap<String, String[][]> cache) {
		final String tag = NameData.getFunctionName(mec);
		if (cache.containsKey(tag)) {
			return cache.get(tag);
		}
		// The smoothing expression counts as a dependency only when smoothing is on, matching what
		// StepParams evaluates.
		ArrayList<String> deps = new ArrayList<String>(4);
		deps.add(StepData.getLocation(mec));
		deps.add(StepData.getFrom(mec));
		deps.add(StepData.getTo(mec));
		if (SmoothingActiveData.isSmoothActive(mec)) {
			deps.add(SmoothingActiveData.getSmooth(mec));
		}
		return resolveDependencies(getFunctionNames(mec), deps.toArray(new String[0]), new String[0], false, functionElements, cache);
	}

	@Override
	public Element[] getElement(PropFeature mec) {
		final StepParams sp = new StepParams(mec);
		// A step from 0 to 1 at t = 2 without smoothing gives 0.0+(1.0)*(t>=2.0), which is 0
		// before 2 and 1 from 2 on.
		String functText =  sp.lowValue+"+("+(sp.highValue - sp.lowValue)+")*";
		if (sp.smooth) {
			// The half width, not the full zone, is what flc2hs receives.
			functText += "flc2hs(t-"+sp.start+","+sp.halfSmoothWidth+")";
		} else {
			functText += "(t>="+sp.start+")";
		}
		return createInlineElements(sp.tag, mec, functText, "t");
	}

	@Override
	public FunctionPlotData getPlotData(PropFeature mec) {
		final StepParams sp = new StepParams(mec);
		// Without smoothing the plot shows one unit either side of the step; with smoothing it
		// shows 1.5 half widths, so a zone of 2 at start 2 plots 0.5 to 3.5.
		double d = 1.0;
		if (sp.smooth) {
			d = 1.5 * sp.halfSmoothWidth;
		}
		return new FunctionPlotData(sp.tag, new String[] { "t" }, new double[] { sp.start-d}, new double[]{sp.start+d});
	}

}

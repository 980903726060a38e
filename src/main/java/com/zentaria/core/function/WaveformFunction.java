/*
 * Defines a periodic wave in t as inline expression text: square, triangle, sawtooth or sine.
 * WaveParams evaluates the settings once. getElement builds each non-sine formula from the
 * fraction of the period reached at t and scales it by the amplitude. getPlotData covers two
 * periods.
 */
package com.zentaria.core.function;

import com.zentaria.core.function.FunctionBuilder.NameData;
import com.zentaria.core.function.FunctionBuilder.Wave;
import com.zentaria.core.function.FunctionBuilder.Wave.Type;
import com.zentaria.model.element.Element;
import com.zentaria.model.functions.FunctionPlotData;
import com.zentaria.model.internal.FunctionFeature;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.util.classes.VariableValues;
import com.zentaria.util.exceptions.FlException;

import java.util.ArrayList;
import java.util.HashMap;

public class WaveformFunction extends InlineFunctionBase {
	public WaveformFunction(String tag) {
		super(tag);
	}

	@Override
	public String getDescription() {
		return "Waveform";
	}

	@Override
	public String getShortName() {
		return "wv";
	}

	@Override
	protected FunctionPart[] createBuildingBlocks(PropFeature func) {
		return new FunctionPart[] { new NameData(func.tag()), new Wave() };
	}

	private class WaveParams {
		public final double frequency;
		public final double phase;
		public final double amplitude;
		public final boolean smooth;
		/**
		 * smoothWidth is half the entered smoothing time and stays 0 when smoothing is off.
		 */
		public final double smoothWidth;
		public final Type type;
		public final String tag;

		public WaveParams(PropFeature mec) {
			VariableValues values = buildVariableValues(mec.getModel());
			tag = NameData.getFunctionName(mec);
			frequency = values.evaluate(Wave.getFrequency(mec));
			phase = values.evaluate(Wave.getPhase(mec));
			amplitude = values.evaluate(Wave.getAmplitude(mec));
			smooth = Wave.isSmoothingActive(mec);
			type = Wave.getType(mec);
			if (smooth) {
				smoothWidth = 0.5 * values.evaluate(Wave.getSmooth(mec));
				if (smoothWidth < 0) {
					throw new FlException("The_smoothing_zone_cannot_be_negative");
				}
			} else {
				smoothWidth = 0;
			}
		}
	}

	@Override
	public String[][] getDependencies(PropFeature mec, HashMap<String, FunctionFeature> functionElements,
			HashMap<String, String[][]> cache) {
		final String tag = NameData.getFunctionName(mec);
		if (cache.containsKey(tag)) {
			return cache.get(tag);
		}
		ArrayList<String> deps = new ArrayList<String>(4);
		deps.add(Wave.getFrequency(mec));
		deps.add(Wave.getPhase(mec));
		deps.add(Wave.getAmplitude(mec));
		// The wave type is not an expression, so it never appears here; the smoothing expression
		// is added only when smoothing is active.
		if (Wave.isSmoothingActive(mec)) {
			deps.add(Wave.getSmooth(mec));
		}
		return resolveDependencies(getFunctionNames(mec), deps.toArray(new String[0]), new String[0], false,
				functionElements, cache);
	}

	@Override
	public Element[] getElement(PropFeature mec) {
		final WaveParams wp = new WaveParams(mec);
		// Every type except triangle is shifted by a quarter period, so with phase 0 it sits at
		// fraction 0.25 when t = 0. There the formulas below give sawtooth 0 and square +1, while
		// the unshifted triangle also starts at 0.
		final double phaseOffset = (Type.TRIANGLE.equals(wp.type) ? 0.0 : 0.25);
		// frequency multiplies t and the sum is divided by 2*pi, so frequency acts as an angular
		// frequency; mod(...,1) keeps the fraction of the period in [0,1).
		final String phaseInTwoPi = "mod(" + phaseOffset + "+(" + wp.frequency + "*" + "t" + "+" + wp.phase
				+ ")/(2*pi),1)";
		// Converts the half smoothing time into a fraction of the period; frequency 2*pi and a
		// half width of 0.05 give 0.05.
		final String smoothWidth = wp.frequency + "*" + wp.smoothWidth + "/(2*pi)";
		String expr = wp.amplitude + "*(";
		switch (wp.type) {
		case SQUARE:
			String t1 = null;
			String t2 = null;
			if (wp.smooth) {
				t1 = "flc2hs(" + phaseInTwoPi + "-0.25," + smoothWidth + ")";
				t2 = "flc2hs(" + phaseInTwoPi + "-0.75," + smoothWidth + ")";
			} else {
				t1 = "(" + phaseInTwoPi + ">=0.25)";
				t2 = "(" + phaseInTwoPi + ">=0.75)";
			}
			// The result is -1 below fraction 0.25, +1 from 0.25 to 0.75, and -1 again after 0.75,
			// before the amplitude is applied.
			expr += "-1+2*" + t1 + "-2*" + t2;
			break;
		case TRIANGLE:
			String t3 = null;
			String t4 = null;
			if (wp.smooth) {
				t3 = "flc2hs(" + phaseInTwoPi + "-0.25," + smoothWidth + ")";
				t4 = "flc2hs(" + phaseInTwoPi + "-0.75," + smoothWidth + ")";
			} else {
				t3 = "(" + phaseInTwoPi + ">=0.25)";
				t4 = "(" + phaseInTwoPi + ">=0.75)";
			}
			// Rises from 0 at fraction 0 to 1 at 0.25, falls through 0 at 0.5 to -1 at 0.75, and
			// returns to 0 at 1; at 0.5, for example, 4*(0.5-2*0.25) = 0.
			expr += "4*(" + phaseInTwoPi + "-2*(" + phaseInTwoPi + "-0.25)*" + t3 + "+2*(" + phaseInTwoPi + "-0.75)*"+t4+")";
			break;
		case SAWTOOTH:
			String t5 = null;
			if (wp.smooth) {
				t5 = "flc2hs(" + phaseInTwoPi + "-0.75," + smoothWidth + ")";
			} else {
				t5 = "(" + phaseInTwoPi + ">=0.75)";
			}
			// Ramps from -1 at fraction 0.75 up through 0 at 0.25 to nearly +1 just before 0.75,
			// where the step term drops it back to -1.
			expr += "-0.5+2*" + phaseInTwoPi + "-2*" + t5;
			break;
		case SINE:
			// The sine case ignores the period fraction and the smoothing and uses frequency and
			// phase directly.
			expr += "sin(" + wp.frequency + "*" + "t" + "+" + wp.phase + ")";
			break;
		}
		expr += ")";
		return createInlineElements(wp.tag, mec, expr, "t");
	}

	@Override
	public FunctionPlotData getPlotData(PropFeature mec) {
		// With an angular frequency, 4*pi/frequency spans two periods; frequency 2*pi plots t from
		// 0 to 2.
		final WaveParams wp = new WaveParams(mec);
		// Two periods of the wave.
		return new FunctionPlotData(wp.tag, new String[] { "t" }, new double[] { 0 }, new double[] { 4 * Math.PI
				/ wp.frequency });
	}
}

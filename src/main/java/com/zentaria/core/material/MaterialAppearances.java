/*
 * Describes how a material looks as a set of properties and converts between those properties and
 * a space-separated specification string. collectProps registers a family choice whose custom
 * branch holds colour, noise, opacity and lighting settings, plus a hidden lastfamily property
 * used to seed those settings when the user switches to custom. toSpecification turns properties
 * into a string, and applySpecification and parseSpecification go the other way, with
 * parseSpecification expanding preset names through the preset table.
 */
package com.zentaria.core.material;

import com.zentaria.core.CustomColorFactory;
import com.zentaria.model.internal.Material;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.nativeutil.properties.Property;
import com.zentaria.nativeutil.properties.StringProp;
import com.zentaria.nativeutil.properties.RangeType;
import com.zentaria.nativeutil.properties.ChoiceProp;
import com.zentaria.nativeutil.properties.DoubleProp;
import com.zentaria.nativeutil.properties.PropertyActivator;
import com.zentaria.nativeutil.properties.PropertySet;
import com.zentaria.nativeutil.properties.LowerBoundType;
import com.zentaria.util.exceptions.FlException;

import java.util.Locale;
import java.util.StringTokenizer;

public class MaterialAppearances {
	

	public static class AppearanceBlock extends BuildingBlock {
		/**
		 * Family chosen on a new feature and the starting value of lastfamily.
		 */
		private static String defaultFamily = "plastic";
		/**
		 * familyNames, familyLabels and familyProperties are parallel arrays of 14: index i of
		 * each refers to the same family, so all three must keep the same order and length.
		 */
		public static final String[] familyNames = { "air", "aluminum", "brick",
				"concrete", "copper", "gold", "iron", "lead", "magnesium",
				"plastic", "steel", "titanium", "water", "custom" };
		private static final String[] familyLabels = { "Air", "Aluminum",
				"Brick", "Concrete", "Copper", "Gold", "Iron", "Lead[element]",
				"Magnesium", "Plastic[appearance]", "Steel", "Titanium",
				"Water", "Custom" };
		/**
		 * Specification for each family in familyNames order; the custom entry is empty because
		 * custom settings come from the properties. Entries may be a bare preset name such as
		 * GOLD, which parseSpecification expands.
		 */
		private static final String[] familyProperties = {
				"SIMPLE SPECULAR 230 230 255 DIFFUSE 230 230 255 AMBIENT 230 230 255 NOISESCALE 0.08 NOISEFREQ 3.0 ALPHA 1.0",
				"METAL NOISESCALE 0.05 NOISEFREQ 10.0 FRESNEL 0.9 ROUGHNESS 0.1",
				"ROUGH SPECULAR 200 140 140 DIFFUSE 187 71 30 AMBIENT 196 113 77 NOISESCALE 0.4 NOISEFREQ 10.0 ",
				"ROUGH SPECULAR 250 250 250 DIFFUSE 170 174 189 AMBIENT 120 120 120 NOISEFREQ 3 NOISESCALE 0.3",
				"METAL SPECULAR 250 250 250 DIFFUSE 220 145 68 AMBIENT 200 100 68 FRESNEL 0.9 ROUGHNESS 0.17",
				"GOLD",
				"METAL SPECULAR 200 200 200 DIFFUSE 200 200 200 AMBIENT 100 100 100 NOISESCALE 0.05 NOISEFREQ 100.0 FRESNEL 0.99 ROUGHNESS 0.14",
				"METAL SPECULAR 128 128 128 DIFFUSE 128 128 128 AMBIENT 128 128 128 FRESNEL 0.7 ROUGHNESS 0.15 NOISESCALE 0.05 NOISEFREQ 10.0",
				"METAL FRESNEL 0.3 ROUGHNESS 0.05 NOISESCALE 0.05 NOISEFREQ 30.0",
				"PLASTIC",
				"METAL SPECULAR 250 250 250 DIFFUSE 250 250 250 AMBIENT 150 150 150 FRESNEL 0.99 ROUGHNESS 0.07",
				"METAL SPECULAR 200 200 200 DIFFUSE 170 170 170 AMBIENT 170 170 170 FRESNEL 0.99 ROUGHNESS 0.07",
				"ROUGH SPECULAR 122 180 243 DIFFUSE 117 197 255 AMBIENT 8 136 207 NOISESCALE 0.2 NOISEFREQ 0.7 ALPHA 1.0 FRESNEL 0.01 ROUGHNESS 0.07",
				"" };
		/**
		 * Preset name and the specification it expands to. DEFAULT sets a lighting model, all
		 * three colours and all six numeric keys, so parsing it first resets every value before a
		 * family string is layered on top.
		 */
		private static final String[][] presetTable = {
				{
						"DEFAULT",
						"PHONG DIFFUSE 200 200 200 AMBIENT 200 200 200 SPECULAR 250 250 250 "
								+ "SHININESS 64 NOISEFREQ 1 NOISESCALE 0 FRESNEL 0 ROUGHNESS 0 ALPHA 1" },
				{
						"GAS",
						"SIMPLE AMBIENT 230 230 255 DIFFUSE 230 230 255 NOISESCALE 0.08 "
								+ "NOISEFREQ 3 ALPHA 1.0 SHININESS 0" },
				{
						"GLASS",
						"COOKTORRANCE SPECULAR 255 255 255 DIFFUSE 255 255 255 AMBIENT 255 255 255 FRESNEL 0.99 "
								+ "ROUGHNESS 0.02 SHININESS 200 ALPHA 1.0" },
				{
						"GOLD",
						"COOKTORRANCE SPECULAR 255 255 253 AMBIENT 209 111 10 DIFFUSE 255 210 34 "
								+ "FRESNEL 0.9 ROUGHNESS 0.1" },
				{ "METAL",
						"COOKTORRANCE SPECULAR 200 255 255 FRESNEL 0.9 "
								+ "ROUGHNESS 0.1 SHININESS 200" },
				{ "PLASTIC", "PHONG FRESNEL 0.5 ROUGHNESS 0.1" },
				{
						"ROUGH",
						"COOKTORRANCE SPECULAR 250 250 250 AMBIENT 180 180 180 DIFFUSE 120 120 120 "
								+ "FRESNEL 0.3 ROUGHNESS 0.6 NOISESCALE 0.45 NOISEFREQ 3 SHININESS 0" },
				{
						"WATER",
						"ROUGH SPECULAR 122 180 243 DIFFUSE 117 197 255 AMBIENT 8 136 207 NOISESCALE 0.2 "
								+ "NOISEFREQ 0.7 ALPHA 1.0 FRESNEL 0.01 ROUGHNESS 0.07" } };
		/**
		 * Lower-cased, these name the colour choice properties, and with a custom prefix their RGB
		 * arrays, e.g. AMBIENT maps to ambient and customambient.
		 */
		private static final String[] colorKeys = { "AMBIENT", "DIFFUSE",
				"SPECULAR" };
		/**
		 * Lighting keys stored in the lighting property; specification tokens are matched against
		 * them ignoring case, so PHONG selects phong.
		 */
		private static final String[] lightingModels = { "cooktorrance",
				"phong", "simple" };
		private static final String[] lightingLabels = { "Cook-Torrance",
				"Blinn-Phong", "Simple" };
		public static String dataName = "appearancedata";
		
		
		public AppearanceBlock() {
			super(dataName, "Appearance");
		}

		
		/**
		 * Registers family and lastfamily at the top of the set; every other property is
		 * registered under the custom choice of family, with the noise parameters under noise on
		 * and each lighting parameter under its own lighting model.
		 */
		@Override
		public void collectProps(final PropertySet set, final PropFeature feature) {
			final ChoiceProp family = new ChoiceProp("family",
					"Family", AppearanceBlock.defaultFamily,
					AppearanceBlock.familyNames, AppearanceBlock.familyLabels);
			// Switching to "custom" seeds the custom settings from the previously selected family.
			family.addSideEffect(new PropertyActivator() {
				@SuppressWarnings("synthetic-access")
				public void activate(final Property property) {
					// Before seeding, the feature is reset with DEFAULT and then the last family's
					// string is applied, e.g. lastfamily copper runs DEFAULT then its METAL
					// string. Staying on custom, or a lastfamily not in familyNames, leaves the
					// settings untouched.
					if ("custom".equals(property.getString())) {
						final String lastFamily = feature
								.getString("lastfamily");
						if (!"custom".equals(lastFamily)) {
							for (int i = 0; i < AppearanceBlock.familyNames.length; ++i) {
								if (AppearanceBlock.familyNames[i]
										.equals(lastFamily)) {
									AppearanceBlock.parseSpecification(feature,
											"DEFAULT");
									AppearanceBlock.parseSpecification(feature,
											AppearanceBlock.familyProperties[i]);
									break;
								}
							}
						}
					}
					// Stored on every change, after the code above has read the old value, so the
					// next switch knows which family was active.
					feature.set("lastfamily", property.getString());
				}
			});
			set.registerProp(family);
			// Each of the three colours is registered under custom with white as its default.
			Property pp = CustomColorFactory.createCustomColorProperty(feature,
					"specular", "Specular_color", "white", new String[0],
					new String[0]);
			family.registerProp("custom", pp);
			pp = CustomColorFactory.createCustomColorProperty(feature,
					"diffuse", "Diffuse_color", "white", new String[0],
					new String[0]);
			family.registerProp("custom", pp);
			pp = CustomColorFactory.createCustomColorProperty(feature,
					"ambient", "Ambient_color", "white", new String[0],
					new String[0]);
			family.registerProp("custom", pp);
			final ChoiceProp noise = new ChoiceProp("noise", "Noise",
					"off", new String[] { "off", "on" }, new String[] { "Off",
							"On" });
			family.registerProp("custom", noise);
			noise.registerProp("on", new DoubleProp("noisescale",
					"Normal_vector_noise_scale", 0.0));
			noise.registerProp("on", new DoubleProp("noisefreq",
					"Normal_vector_noise_frequency", 0.0));
			family.registerProp("custom", new DoubleProp("alpha",
					"Diffuse_and_ambient_color_opacity", 1.0, new RangeType(0.0,
							1.0)));
			// Choice keys are the lighting names in English lower case, the same form
			// parseSpecification stores.
			final String[] lighting = new String[AppearanceBlock.lightingModels.length];
			for (int i = 0; i < lighting.length; ++i) {
				lighting[i] = AppearanceBlock.lightingModels[i]
						.toLowerCase(Locale.ENGLISH);
			}
			final ChoiceProp lp = new ChoiceProp("lighting",
					"Lighting_model", "simple", lighting,
					AppearanceBlock.lightingLabels);
			family.registerProp("custom", lp);
			lp.registerProp("cooktorrance", new DoubleProp("fresnel",
					"Reflectance_at_normal_incidence", 0.5, new RangeType(0.0,
							1.0)));
			lp.registerProp("cooktorrance", new DoubleProp("roughness",
					"Surface_roughness", 0.1, new RangeType(0.0, 1.0)));
			lp.registerProp("phong", new DoubleProp("shininess",
					"Specular_exponent", 100.0, new LowerBoundType( 0.0)));
			// Hidden internal property holding the previous family; it starts at plastic, so a
			// first switch to custom seeds from the PLASTIC preset, PHONG FRESNEL 0.5 ROUGHNESS
			// 0.1.
			final Property lastFamily = new StringProp("lastfamily",
					"Last family", AppearanceBlock.defaultFamily);
			lastFamily.annotate().hide().internal();
			set.registerProp(lastFamily);
		}

		/**
		 * A named family returns its stored string as is; custom, or a family not in the list, is
		 * rebuilt as lighting model and its parameters, the three colour triples, noise if on,
		 * then alpha.
		 */
		public static String toSpecification(final Material p) {
			final String fam = p.getString("family");
			if (!"custom".equals(fam)) {
				for (int i = 0; i < AppearanceBlock.familyLabels.length; ++i) {
					if (AppearanceBlock.familyNames[i].equals(fam)) {
						return AppearanceBlock.familyProperties[i];
					}
				}
			}
			final StringBuffer buf = new StringBuffer();
			final String lighting = p.getString("lighting");
			// Any lighting value other than phong or cooktorrance, simple included, is written as
			// SIMPLE with no lighting parameters.
			if ("phong".equals(lighting)) {
				buf.append("PHONG").append(" SHININESS ").append(
						p.getDouble("shininess"));
			} else if ("cooktorrance".equals(lighting)) {
				buf.append("COOKTORRANCE").append(" FRESNEL ").append(
						p.getDouble("fresnel")).append(" ROUGHNESS").append(
						" ").append(p.getDouble("roughness"));
			} else {
				buf.append("SIMPLE");
			}
			for (final String s : AppearanceBlock.colorKeys) {
				buf.append(' ').append(s);
				for (final double d : p.getDoubleArray("custom"
						+ s.toLowerCase(Locale.ENGLISH))) {
					// Components in 0 to 1 are scaled to 0 to 255 and floored, so 0.5 gives 127.5
					// and then 127, and 1.0 gives 255.
					buf.append(' ').append((int) Math.floor(255.0 * d));
				}
			}
			// Noise values are written only when noise is on; otherwise they are left out of the
			// string.
			if ("on".equals(p.getString("noise"))) {
				buf.append(" NOISESCALE ").append(p.getDouble("noisescale"))
						.append(" NOISEFREQ ").append(p.getDouble("noisefreq"));
			}
			buf.append(" ALPHA ").append(p.getDouble("alpha"));
			return buf.toString();
		}

		/**
		 * A string equal to a family name, ignoring case, only selects that family, e.g. Copper
		 * sets family to copper; anything else switches to custom and is parsed on top of the
		 * current property values.
		 */
		public static void applySpecification(final PropFeature p,
				final String appearance) {
			for (int i = 0; i < AppearanceBlock.familyNames.length; ++i) {
				if (AppearanceBlock.familyNames[i]
						.equals(appearance.toLowerCase(Locale.ENGLISH))) {
					p.set("family", AppearanceBlock.familyNames[i]);
					return;
				}
			}
			p.set("family", "custom");
			parseSpecification(p, appearance);
		}

		// Tokens are presets, lighting models, colour triples (0-255) or numeric keywords followed by a value.
		public static void parseSpecification(final PropFeature p,
				final String appearance) {
			// Each whitespace-separated token is tried in a fixed order, preset, lighting model,
			// colour key, numeric key, and the first group that matches consumes it along with any
			// values after it.
			final StringTokenizer st = new StringTokenizer(appearance);
			while (st.hasMoreTokens()) {
				final String token = st.nextToken();
				boolean ok = false;
				for (int i = 0; i < AppearanceBlock.presetTable.length; ++i) {
					if (AppearanceBlock.presetTable[i][0].equals(token)) {
						// A preset is parsed as a nested specification on the same feature, so its
						// settings apply at that point and later tokens override them, e.g. GOLD
						// ROUGHNESS 0.3 ends with roughness 0.3.
						parseSpecification(p, AppearanceBlock.presetTable[i][1]);
						ok = true;
						break;
					}
				}
				if (ok) {
					continue;
				}
				for (int i = 0; i < AppearanceBlock.lightingModels.length; ++i) {
					if (AppearanceBlock.lightingModels[i]
							.equals(token.toLowerCase(Locale.ENGLISH))) {
						p.set("lighting",
								token.toLowerCase(Locale.ENGLISH));
						ok = true;
						break;
					}
				}
				if (ok) {
					continue;
				}
				for (int i = 0; i < AppearanceBlock.colorKeys.length; ++i) {
					if (AppearanceBlock.colorKeys[i].equals(token)) {
						// Three integer tokens must follow, each divided by 255, so DIFFUSE 255 0
						// 51 stores 1.0, 0.0, 0.2; too few tokens throw NoSuchElementException and
						// non-integers NumberFormatException. The colour property itself is set to
						// custom with the array beside it.
						final double[] col = new double[3];
						for (int j = 0; j < 3; ++j) {
							final String c = st.nextToken();
							col[j] = Integer.parseInt(c) / 255.0;
						}
						final String propName = AppearanceBlock.colorKeys[i]
								.toLowerCase(Locale.ENGLISH);
						p.set(propName, "custom");
						p.set("custom" + propName, col);
						ok = true;
						break;
					}
				}
				if (ok) {
					continue;
				}
				// A numeric key takes the next token as a double and stores it under its
				// lower-cased name, e.g. ROUGHNESS 0.07 sets roughness to 0.07.
				final String[] numkeys = { "ALPHA", "FRESNEL", "NOISEFREQ",
						"NOISESCALE", "ROUGHNESS", "SHININESS" };
				for (int j = 0; j < numkeys.length; ++j) {
					if (numkeys[j].equals(token)) {
						final double val = Double.parseDouble(st.nextToken());
						p.set(token.toLowerCase(Locale.ENGLISH), val);
						ok = true;
						break;
					}
				}
				// Any token starting with NOISE, matched or not, turns noise on, so even
				// NOISESCALE 0 in DEFAULT switches it on.
				if (token.startsWith("NOISE")) {
					p.set("noise", "on");
				}
				// A token matching no group aborts with FlException; values set by earlier tokens
				// stay set.
				if (!ok) {
					throw new FlException(
							"Internal material error: Bad token " + token);
				}
			}
			// Noise goes back off only when the whole specification is exactly DEFAULT, as in the
			// seeding step; DEFAULT among other tokens leaves noise on from its NOISE keys.
			if ("DEFAULT".equals(appearance)) {
				p.set("noise", "off");
			}
		}

		@Override
		public boolean isDefaultExpanded() {
			return false;
		}
	}

}

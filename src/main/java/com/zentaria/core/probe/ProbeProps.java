/*
 * Defines the property blocks that probe operations are assembled from: point selection, boundary
 * point coordinates, expression, integration, probe settings, and table and window. Each block
 * registers typed properties with checks in collectProps. It wires side effects that react when a
 * value changes, such as unit and depth updaters. Some blocks also run postCreateInit once the
 * feature exists, to fill defaults from the model. Nested properties registered under a choice
 * value appear only when that value is active.
 */
package com.zentaria.core.probe;

import com.zentaria.core.FeatureReferenceCheck;
import com.zentaria.core.ProbePlotWindowTagProp;
import com.zentaria.core.props.BasePropBlock;
import com.zentaria.core.props.DescriptionProperty;
import com.zentaria.core.props.DimensionedUnitProperty;
import com.zentaria.model.internal.FrameType;
import com.zentaria.model.internal.Model;
import com.zentaria.model.internal.ProbeFeature;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.ResultFeature;
import com.zentaria.model.internal.TableFeature;
import com.zentaria.model.internal.events.ModelEventManager;
import com.zentaria.model.internal.events.PROPERTY_EVENT_TYPES;
import com.zentaria.model.internal.physics.PhysicalQuantityID;
import com.zentaria.model.operations.ExpressionInfo;
import com.zentaria.model.operations.ReferenceProperty;
import com.zentaria.model.properties.FrameCheck;
import com.zentaria.nativeutil.properties.AllowedValuesCheck;
import com.zentaria.nativeutil.properties.ArrayLengthCheck;
import com.zentaria.nativeutil.properties.BooleanProp;
import com.zentaria.nativeutil.properties.ChoiceProp;
import com.zentaria.nativeutil.properties.CompositeCheck;
import com.zentaria.nativeutil.properties.PropChoiceGroup;
import com.zentaria.nativeutil.properties.DoubleArrayProp;
import com.zentaria.nativeutil.properties.DoubleProp;
import com.zentaria.nativeutil.properties.DoubleRangeCheck;
import com.zentaria.nativeutil.properties.IAnnotation;
import com.zentaria.nativeutil.properties.IntMinCheck;
import com.zentaria.nativeutil.properties.IntProp;
import com.zentaria.nativeutil.properties.MatrixSizeCheck;
import com.zentaria.nativeutil.properties.PropAnnotationInfo;
import com.zentaria.nativeutil.properties.Property;
import com.zentaria.nativeutil.properties.PropertySet;
import com.zentaria.nativeutil.properties.PropertyActivator;
import com.zentaria.nativeutil.properties.StringArrayProp;
import com.zentaria.nativeutil.properties.StringMatrixProp;
import com.zentaria.nativeutil.properties.StringProp;
import com.zentaria.nativeutil.properties.VariableNameCheck;
import com.zentaria.util.methods.ArrayUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class to contain the properties and their definition for all probes.
 */
public class ProbeProps {

	static public class PointSelectionProps extends BasePropBlock {
		public PointSelectionProps() {
			// Groups the dimension-dependent point entry properties, with the dimension choice as
			// the root.
			super("pointselection", "Point_selection"); //$NON-NLS-1$
		}

		@Override
		public void collectProps(PropertySet props, PropFeature feat) {
			String[] vals = new String[] { "1", "2", "3" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// The dimension choice 1, 2 or 3 defaults to 3 and gates which coordinate, line-entry
			// and snap properties apply.
			final ChoiceProp dim = new ChoiceProp("dimension", "Dimension", "3", vals, vals); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			dim.annotate().setWidgetType(IAnnotation.WidgetType.RADIO_BUTTONS);
			props.registerProp(dim);

			// One depth handler is shared by the line-entry method, every depth, both points and
			// the hidden coords, so a change to any of them reaches the same updater.
			DepthCoordinateHandler depthUp = new DepthCoordinateHandler(feat);
			String[] methods = new String[] { "pointnormal", "pointdir", "twopoints", "none" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			String[] labs = new String[] { "Point_and_surface_normal", "Point_and_direction", "Two_points", "None" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			ChoiceProp entryMeth = new ChoiceProp("method", "Line_entry_method", methods[0], methods, labs); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			entryMeth.addSideEffect(depthUp);
			// The line-entry method exists only under dimension 3.
			dim.registerProp("3", entryMeth); //$NON-NLS-1$

			String[] pointLabs = new String[] { "First_point", "Second_point" }; //$NON-NLS-1$ //$NON-NLS-2$
			String[] pointVals = new String[] { "first", "second" }; //$NON-NLS-1$ //$NON-NLS-2$
			Property pointMet = new ChoiceProp("twopointscurrent", "Point_being_modified", pointVals[0], pointVals, pointLabs); //$NON-NLS-1$ //$NON-NLS-2$
			entryMeth.registerProp("twopoints", pointMet); //$NON-NLS-1$

			// The depth itself is unbounded; the slider covers 0 to 1
			DoubleRangeCheck unbounded = new DoubleRangeCheck(Double.NEGATIVE_INFINITY, true, Double.POSITIVE_INFINITY, true);
			// Creates depthpointnormal, depthpointdir and depthtwopoints; "none" gets no depth
			// because it defines no line.
			for (String elem : methods) {
				if ("none".equals(elem)) { //$NON-NLS-1$
					continue;
				}
				Property prop = new DoubleProp("depth" + elem, "Depth_along_line", 0.0, unbounded); //$NON-NLS-1$ //$NON-NLS-2$
				prop.addSideEffect(depthUp);
				// The slider runs from 0 to 1 in steps of 0.05, while the range check accepts any
				// double.
				prop.annotate().add(new PropAnnotationInfo.SliderInfo(0.0, 1.0, 0.05, true));
				entryMeth.registerProp(elem, prop);
			}

			ArrayLengthCheck coordCheck = new ArrayLengthCheck(3);
			// Both points are hidden three-element arrays, length-checked, and start at the
			// origin.
			Property p1 = new DoubleArrayProp("first", "First point", new double[3], coordCheck); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			p1.addSideEffect(depthUp);
			p1.annotate().hide();
			props.registerProp(p1);
			Property p2 = new DoubleArrayProp("second", "Second point", new double[3], coordCheck); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			p2.addSideEffect(depthUp);
			p2.annotate().hide();
			props.registerProp(p2);

			CoordsActivator coordActivate = new CoordsActivator(feat);
			String[] allCoords = new String[] { "x", "y", "z" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// Builds coords1 to coords3, one per dimension. For i = 2 the matrix is 1 by 2, the
			// labels are {"x", "y", "Coordinates"}, the default is {"0","0"}, and values are
			// converted as lengths. Each is registered under its own dimension value.
			for (int i = 1; i <= 3; ++i) {
				String[] coordnames = new String[i + 1];
				System.arraycopy(allCoords, 0, coordnames, 0, i);
				coordnames[i] = (i == 1 ? "Coordinate" : "Coordinates"); //$NON-NLS-1$ //$NON-NLS-2$
				String[] defLin = new String[i];
				Arrays.fill(defLin, "0"); //$NON-NLS-1$
				CompositeCheck lineCheck = new CompositeCheck();
				lineCheck.add(new MatrixSizeCheck(1, i, coordnames));
				lineCheck.add(new ProbeUnitConverter(feat, PhysicalQuantityID.LENGTH.dimension()));

				Property coords = new StringMatrixProp("coords" + i, "Coordinates", new String[][] { defLin }, lineCheck); //$NON-NLS-1$ //$NON-NLS-2$
				coords.addSideEffect(coordActivate);
				dim.registerProp(String.valueOf(i), coords);
			}

			// The hidden coords matrix starts empty and feeds both the depth handler and the
			// coordinate activator.
			final StringMatrixProp ptCoords = new StringMatrixProp("coords", "Coordinates", new String[0][0]); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			ptCoords.addSideEffect(depthUp);
			ptCoords.addSideEffect(coordActivate);
			ptCoords.annotate().hide();
			props.registerProp(ptCoords);

			ProbeDimensionUpdater updater = new ProbeDimensionUpdater((ProbeFeature)feat);
			for (String str : vals) {
				// Creates bndsnap1 to bndsnap3, all off by default; only dimension 1 gets the
				// "closest point" label, the others snap to the closest boundary.
				String lab = "1".equals(str) ? "Snap_to_closest_point" : "Snap_to_closest_boundary"; //$NON-NLS-1$ //$NON-NLS-2$
				Property bndSnap = new BooleanProp("bndsnap" + str, lab, false); //$NON-NLS-1$
				bndSnap.addSideEffect(updater);
				dim.registerProp(str, bndSnap);
			}
		}

		@Override
		public boolean isDefaultExpanded() {
			return true;
		}
	}

	/**
	 * Holds the boundary point's coordinates in three forms that all share one length converter.
	 */
	static public class BoundaryPointProps extends BasePropBlock {
		public BoundaryPointProps() {
			super("boundarypointselection", "Point_selection"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		@Override
		public void collectProps(PropertySet props, PropFeature feat) {
			final ProbeUnitConverter lengthDim = new ProbeUnitConverter(feat, PhysicalQuantityID.LENGTH.dimension());
			CompositeCheck coordCheck = new CompositeCheck();
			coordCheck.add(new MatrixSizeCheck(1, 3, new String[] { "x", "y", "z", "Coordinates" })); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			coordCheck.add(lengthDim);
			// rawcoords is the editable 1 by 3 entry, defaulting to the origin.
			props.registerProp(new StringMatrixProp("rawcoords", "Coordinates", new String[][] { { "0", "0", "0" } }, coordCheck)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

			// snapcoords is shown read-only as text, and coords is a hidden read-only double
			// array, which BoundaryPointProbe reads.
			final Property coords = new StringArrayProp("snapcoords", "On_surface", new String[] { "0", "0", "0" }, lengthDim);  //$NON-NLS-1$ //$NON-NLS-2$
			coords.annotate().setWidgetType(IAnnotation.WidgetType.READ_ONLY);
			props.registerProp(coords);

			final Property ptCoords = new DoubleArrayProp("coords", "Coordinates", new double[] { 0, 0, 0 }, lengthDim); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			ptCoords.annotate().setWidgetType(IAnnotation.WidgetType.READ_ONLY).hide();
			props.registerProp(ptCoords);
		}

		@Override
		public boolean isDefaultExpanded() {
			return true;
		}
	}

	/**
	 * Builds the expression, unit and description properties. A unit dimension property is added
	 * only when unitDimensionName is not null.
	 */
	static public class ExpressionProps extends BasePropBlock {
		// When not null, a unit dimension property is added and passed on to the unit check
		private final String unitDimensionName;
		private final int defaultUnitDim;

		protected ExpressionProps(String unitDimensionName, int defaultUnitDim) {
			super("expressionsettings", "Expression"); //$NON-NLS-1$ //$NON-NLS-2$
			this.unitDimensionName = unitDimensionName;
			this.defaultUnitDim = defaultUnitDim;
		}

		@Override
		public void collectProps(PropertySet props, final PropFeature feat) {
			Property edim = new IntProp("edim", "Element dimension", 0); //$NON-NLS-1$ //$NON-NLS-2$
			edim.annotate().hide();
			// The unit dimension follows the element dimension for integrals only
			edim.addSideEffect(new PropertyActivator() {
				public void activate(Property changed) {
					if (unitDimensionName != null) {
						int unitDim = 0;
						if ("integral".equals(feat.getString("type"))) { //$NON-NLS-1$ //$NON-NLS-2$
							unitDim = feat.getInt("edim"); //$NON-NLS-1$
						}
						feat.set("unitdim", unitDim); //$NON-NLS-1$
					}
				}
			});
			props.registerProp(edim);

			Property expr = new StringProp("expr", "Expression", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			ExpressionInfo info = new ProbeExpressionInfo();
			info.setDescriptionProp("descr"); //$NON-NLS-1$
			expr.annotate().add(info);
			String prefix = ""; //$NON-NLS-1$
			if (unitDimensionName != null) {
				Property unitDim = new IntProp(prefix + "unitdim", "Unit dimension", defaultUnitDim); //$NON-NLS-1$ //$NON-NLS-2$
				unitDim.annotate().hide();
				props.registerProp(unitDim);
			}
			// The unit check receives unitDimensionName even when it is null, and it serves both
			// as a side effect of expr and as the check of the unit property.
			DimensionedUnitProperty unitCheck = new DimensionedUnitProperty(feat, prefix, unitDimensionName);
			expr.addSideEffect(unitCheck);
			DescriptionProperty descrUpdate = new DescriptionProperty(feat, ""); //$NON-NLS-1$
			expr.addSideEffect(descrUpdate);

			Property unit = new StringProp("unit", "Table_and_plot_unit", "", unitCheck); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			unit.annotate().setWidgetType(IAnnotation.WidgetType.EDITABLE_LIST);
			Property descr = new StringProp("descr", "Description", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			descr.annotate().excludeFromLayout();
			BooleanProp descrActive = new BooleanProp("descractive", descr.getDescription(), false); //$NON-NLS-1$
			// descr is toggled by descractive. Both are left out of the normal layout, and
			// switching the toggle reruns the description update.
			descr.annotate().setToggle(descr, descrActive, null);
			descrActive.annotate().excludeFromLayout();
			descrActive.addSideEffect(descrUpdate);
			props.registerProp(expr);
			props.registerProp(unit);
			props.registerProp(descrActive);
			props.registerProp(descr);
		}

		/**
		 * Sets the expression and description to the defaults given by the
		 * expression info of the feature.
		 */
		public static void initDefaultExpression(PropFeature feat) {
			// Requires the operation's property set to hold an expr property annotated with an
			// ExpressionInfo, because the cast depends on it. The info is bound to the feature
			// only while the defaults are read, then unbound with null.
			ExpressionInfo info = (ExpressionInfo) feat.getOperation().getPropSet().getFromAllProperty("expr") //$NON-NLS-1$
					.annotate().getInfo();
			info.setFeature(feat);
			ExpressionInfo.Data defaults = info.getDefaultExprAndDescr();
			// The default expression is rewritten with short variable names relative to the
			// feature's scope before it is stored.
			feat.set("expr", //$NON-NLS-1$
					feat.getModel().physics().getVarData()
					.replaceWithShortNames(defaults.getExpr(), feat.scopeDot()));
			info.setFeature(null);
			feat.set("descr", defaults.getDescr()); //$NON-NLS-1$
		}

		@Override
		public void postCreateInit(PropFeature feat) {
			initDefaultExpression(feat);
		}

		@Override
		public boolean isDefaultExpanded() {
			return true;
		}

		@Override
		public boolean isOneCol() {
			return true;
		}
	}

	/**
	 * Integration settings: choice of integration or summation, the integration order and the
	 * frame.
	 */
	static public class IntegrationProps extends BasePropBlock {
		public IntegrationProps() {
			super("integration", "Integration_settings"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		@Override
		public void collectProps(PropertySet props, PropFeature feat) {
			final AllowedValuesCheck sumInt = new AllowedValuesCheck(
					new String[] { "integration", "summation" }, //$NON-NLS-1$ //$NON-NLS-2$
					new String[] { "Integration", "Summation" }); //$NON-NLS-1$ //$NON-NLS-2$
			Property integOrSum = new StringProp("method", "Method", "integration", sumInt); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// Changing the method runs the unit updater, since summation and integration can give
			// different units.
			integOrSum.addSideEffect(new ProbeUnitUpdater(feat));
			props.registerProp(integOrSum);

			// The integration order defaults to 4 and must be at least 1.
			final Property order = new IntProp("intorder", "Integration_order", 4, new IntMinCheck(1)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			props.registerProp(order);
			// The frame defaults to spatial and is validated against the probe feature; this cast
			// requires a ProbeFeature.
			final Property frame = new StringProp("frame", "Frame", FrameType.spatial.name(), new FrameCheck((ProbeFeature)feat)); //$NON-NLS-1$ //$NON-NLS-2$
			props.registerProp(frame);
		}
	}

	static public class ProbeSettingsProps extends BasePropBlock {
		private boolean includeType;

		public ProbeSettingsProps(boolean includeType) {
			super("settingsdata", "Probe_settings"); //$NON-NLS-1$ //$NON-NLS-2$
			this.includeType = includeType;
		}

		@Override
		public void collectProps(PropertySet props, PropFeature feat) {
			// The type choice (average, maximum, minimum or integral) is added only when
			// includeType is set, and it updates units when changed.
			if (includeType) {
				String[] vals = new String[] {  "average", "maximum", "minimum", "integral" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				String[] labs = new String[] { "Average", "Maximum", "Minimum", "Integral" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				final ChoiceProp type = new ChoiceProp("type", "Type", vals[0], vals, labs); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				type.addSideEffect(new ProbeUnitUpdater(feat));		
				props.registerProp(type);
			}

			// The probe variable name defaults to the feature tag, must pass the variable name
			// check, and is marked as a variable.
			Property ptVar = new StringProp("probename", "Probe_variable", feat.tag(), new VariableNameCheck()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			ptVar.annotate().markAsVariable();
			props.registerProp(ptVar);
		}

		@Override
		public boolean isDefaultExpanded() {
			return true;
		}
	}

	static public class TableWindowProps extends BasePropBlock {
		public TableWindowProps() {
			super("tableandwindow", "Table_and_window_settings"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		@Override
		public void collectProps(PropertySet props, PropFeature feat) {
			AllowedValuesCheck tcheck = new AllowedValuesCheck(
					new String[] { "default", "new" }, //$NON-NLS-1$ //$NON-NLS-2$
					new String[] { "Default", "New_table" }); //$NON-NLS-1$ //$NON-NLS-2$
			// The output table is either "default" or "new", or, as an alternative, a reference to
			// any table in the model's result tables.
			StringProp tag = new StringProp("table", "Output_table", "default", tcheck);   //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			PropChoiceGroup tableName = new PropChoiceGroup(tag);
			FeatureReferenceCheck tableCheck = new FeatureReferenceCheck(feat, feat.getModel().result().table(), "default");  //$NON-NLS-1$
			tableName.addAlternative(new ReferenceProperty("table", "Table", tableCheck)); //$NON-NLS-1$ //$NON-NLS-2$
			props.registerProp(tableName);

			ProbePlotWindowTagProp pltWindow = new ProbePlotWindowTagProp(feat);
			// The window property uses the same plot-window object as its check and its side
			// effect; it is registered but left out of the layout.
			Property wTag = new StringProp("window", "Plot_window", "default", pltWindow);  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			wTag.addSideEffect(pltWindow);
			props.registerProp(wTag);		
			wTag.annotate().excludeFromLayout();

			final StringProp wTitle = new StringProp("windowtitle", "Window_title", ""); //$NON-NLS-1$ //$NON-NLS-2$
			wTitle.annotate().hide().excludeFromLayout();
			// The window title and its active flag, looked up by name, are hidden and left out of
			// the layout.
			props.registerProp(wTitle, true);
			Property titleActive = props.getFromAllProperty("windowtitleactive"); //$NON-NLS-1$
			titleActive.annotate().hide().excludeFromLayout();

			Property plotChange = new BooleanProp("plotwindowchanged",  //$NON-NLS-1$
					"Plot window changing", true); //$NON-NLS-1$
			plotChange.annotate().hide().excludeFromLayout();
			props.registerProp(plotChange);
		}

		@Override
		public void postCreateInit(PropFeature feat) {
			Model pm = feat.getModel();

			// Picks the first active table whose probetag ends with "default"; if none matches,
			// the table keeps its "default" value.
			for (PropFeature prop : (List<PropFeature>)(List)pm.result().table().getActiveList()) {
				TableFeature table = (TableFeature) prop;
				String stag = table.getString("probetag"); //$NON-NLS-1$
				if (stag.endsWith("default")) { //$NON-NLS-1$
					feat.set("table", prop.tag()); //$NON-NLS-1$
					break;
				}
			}		

			String[] winTags = pm.result().getWindowtags();
			//Set window to first found probe plot group, if any:
			for(PropFeature prop : (List<PropFeature>)(List)feat.getModel().result().getActiveList()) {
				ResultFeature rf = (ResultFeature) prop;
				if (rf.isPlotGroup() && (rf.getSDim() == 1)  &&
						(rf.hasProperty("probetag"))  && //$NON-NLS-1$
						(rf.getString("probetag").endsWith("default")) && //$NON-NLS-1$ //$NON-NLS-2$
						ArrayUtil.contains(winTags, rf.getString("window"))) { //$NON-NLS-1$
					feat.set("window", rf.getString("window")); //$NON-NLS-1$ //$NON-NLS-2$
					break;
				}
			}
		}

		@Override
		public void addEventHandlers(ModelEventManager mng, PropFeature feat) {
			ProbeEventHandler teh = TableEventHandler.getInstance();			
			// Registers the shared TableEventHandler for changes to the table property.
			mng.addPropertyEventHandler(feat, PROPERTY_EVENT_TYPES.PROPERTY,
					"table", feat, teh.getEvent().toString(), false); //$NON-NLS-1$
		}

		@Override
		public ArrayList<String> getMaskedProps() {
			// Returns a new list on each call of the four window-related property names.
			ArrayList<String> maskProps = new ArrayList<String>();
			maskProps.add("plotwindowchanged"); //$NON-NLS-1$
			maskProps.add("window"); //$NON-NLS-1$
			maskProps.add("windowtitle"); //$NON-NLS-1$
			maskProps.add("windowtitleactive"); //$NON-NLS-1$

			return maskProps;
		}
	}
	
}

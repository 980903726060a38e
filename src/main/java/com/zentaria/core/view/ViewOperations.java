/*
 * Property blocks that the view operations assemble. Each nested class extends BasePropBlock and
 * registers typed properties (booleans, scalars, choices, arrays) into a PropertySet the caller
 * supplies, reading the feature for its dimension or unit converter where needed. A choice
 * property nests child properties under one of its values, so those children belong to that
 * option: the orthographic scale, for instance, sits under "orthographic" only. Blocks that depend
 * on axes size their per-axis properties from a ViewOperationID, and HiddenSubOperation also
 * registers the event handlers that ViewOperation.handleEvent answers.
 */
package com.zentaria.core.view;

import com.zentaria.core.CustomColorFactory;
import com.zentaria.core.props.BasePropBlock;
import com.zentaria.core.props.ParentConverterProperty;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.View;
import com.zentaria.model.internal.events.ENTITY_EVENT_TYPES;
import com.zentaria.model.internal.events.ModelEventManager;
import com.zentaria.model.internal.physics.PhysicalQuantityID;
import com.zentaria.nativeutil.properties.ArrayProp;
import com.zentaria.nativeutil.properties.BooleanProp;
import com.zentaria.nativeutil.properties.ChoiceProp;
import com.zentaria.nativeutil.properties.CompositeType;
import com.zentaria.nativeutil.properties.LowerBoundType;
import com.zentaria.nativeutil.properties.PropAnnotationInfo;
import com.zentaria.nativeutil.properties.PropertySet;
import com.zentaria.nativeutil.properties.RangeType;
import com.zentaria.nativeutil.properties.ScalarProp;
import com.zentaria.nativeutil.properties.StringChoices;
import com.zentaria.nativeutil.properties.StringProp;
import com.zentaria.nativeutil.properties.UnitType;
import com.zentaria.nativeutil.properties.VectorType;
import com.zentaria.util.interfaces.IUnitConverter;

public class ViewOperations {
	
	/**
	 * Top-level view toggles, expanded by default; which toggles appear depends on the view's
	 * spatial dimension.
	 */
	public static class ViewPropsSubOperation extends BasePropBlock {
		
		@Override
		public boolean isDefaultExpanded() {return true;}
		
		public ViewPropsSubOperation() {
			super("view", "View");
		}

		@Override
		public void collectProps(PropertySet propSet, PropFeature feature) {
			// The cast assumes the feature is a View; any other PropFeature throws
			// ClassCastException.
			View view = (View)feature;
			// 1D and 2D share three toggles, with "locked" labelled as an axis lock; a dimension
			// outside 1 to 3 registers nothing.
			if (view.getSDim()==1|| view.getSDim()==2) {
				propSet.registerProp(new BooleanProp("showlabels","Show_geometry_labels", false));
				propSet.registerProp(new BooleanProp("showDirections","Show_direction_arrows", false));
				propSet.registerProp(new BooleanProp("locked", "Lock_axis", false));

			}
			// 3D adds wireframe, grid and axis-orientation toggles, and labels the same "locked"
			// key as a camera lock; grid and orientation default to on.
			if (view.getSDim()==3) {
				propSet.registerProp(new BooleanProp("renderwireframe","Wireframe_rendering",false));
				propSet.registerProp(new BooleanProp("showlabels","Show_geometry_labels", false));
				propSet.registerProp(new BooleanProp("showDirections","Show_direction_arrows", false));
				propSet.registerProp(new BooleanProp("showgrid","Show_grid", true));
				propSet.registerProp(new BooleanProp("showaxisorientation", "Show_axis_orientation", true));
				propSet.registerProp(new BooleanProp("locked", "Lock_camera", false));
			}

		}
		
	}
	
	public static class CameraSubOperation extends BasePropBlock {
		/**
		 * Parallel arrays: index 0 is orthographic and index 1 is perspective, and the
		 * registerProp calls below rely on these positions.
		 */
		private static final String[] projectionIds = new String[]{"orthographic","perspective"};
		private static final String[] projectionLabels = new String[]{"Orthographic","Perspective"};

		@Override
		public boolean isDefaultExpanded() {return true;}
		
		public CameraSubOperation() {
			super("camera", "Camera");
		}

		@Override
		public void collectProps(PropertySet propSet, PropFeature feature) {
			// The default is "perspective", so the zoom angle is the active child at first.
			ChoiceProp projectionProp = new ChoiceProp("projection", "Projection", "perspective", projectionIds, projectionLabels);
			
			// The orthographic scale belongs only to the orthographic option.
			projectionProp.registerProp(projectionIds[0], new ScalarProp("orthoscale", 
					"Orthographic_scale", 1.0));
			IUnitConverter converter = feature.getConverter();
			// The zoom angle is held in degrees through the feature's unit converter, with a
			// default of 0.0.
			UnitType angleDegProp = new UnitType(converter, feature, "deg");
			String zoomanglefullLabel = "Zoom_angle";
			projectionProp.registerProp(projectionIds[1], new ScalarProp("zoomanglefull", 
					 zoomanglefullLabel, 0.0, angleDegProp));
			propSet.registerProp(projectionProp);
			// Registered outside the choice, so it applies under both projections.
			propSet.registerProp(new BooleanProp("preserveaspect","Preserve_aspect_ratio", true));

		}
	}
	
	/**
	 * Axis-range block with a minimum and maximum per axis; the number of axes comes from the
	 * operation ID.
	 */
	public static class AxisSubOperation extends BasePropBlock {
		@Override
		public boolean isDefaultExpanded() {return true;}
		
		private ViewOperationID operationId;
		public AxisSubOperation(ViewOperationID operationId) {
			super("axis", "Axis");
			this.operationId = operationId;
		}

		@Override
		public void collectProps(PropertySet propSet, PropFeature feature) {
			String[] axes;
			// AXIS2D gives x and y, AXIS3D gives x, y and z, and any other ID falls back to x
			// alone.
			if (operationId==ViewOperationID.AXIS2D)
				axes = new String[]{"x","y"};
			else if(operationId==ViewOperationID.AXIS3D)
				axes = new String[]{"x","y","z"};
			else
				axes = new String[]{"x"};
			
			for (int i=0; i<axes.length; i++) {
				// Keys are built from the axis letter, so i=1 gives "ymin" and "ymax" with
				// defaults -1 and 1; the label text is the same for every axis, and the annotation
				// receives the axis index i.
				ScalarProp axisProp = new ScalarProp(axes[i]+"min", "X_minimum", "-1");
				axisProp.annotate().add(new ViewGeomSequenceProp(i, feature, "X_minimum"));
				propSet.registerProp(axisProp);

				axisProp = new ScalarProp(axes[i]+"max", "X_maximum", "1");
				axisProp.annotate().add(new ViewGeomSequenceProp(i, feature, "X_maximum"));
				propSet.registerProp(axisProp);
			}
			// Registered only for 2D and 3D axes; the single-axis fallback has no aspect ratio to
			// keep.
			if(operationId==ViewOperationID.AXIS2D||operationId==ViewOperationID.AXIS3D)
				propSet.registerProp(new BooleanProp("preserveaspect","Preserve_aspect_ratio", true));
		}
	}
	
	/**
	 * Grid block with optional manual spacing per axis plus extra grid lines per axis; it counts
	 * axes by the same rule as AxisSubOperation.
	 */
	public static class GridSubOperation extends BasePropBlock {
		@Override
		public boolean isDefaultExpanded() {return true;}

		private ViewOperationID operationId;
		public GridSubOperation(ViewOperationID operationId) {
			super("grid", "Grid");
			this.operationId = operationId;
		}
		
		@Override
		public void collectProps(PropertySet propSet, PropFeature feature) {
			String[] axes;
			if (operationId==ViewOperationID.AXIS2D)
				axes = new String[]{"x","y"};
			else if(operationId==ViewOperationID.AXIS3D)
				axes = new String[]{"x","y","z"};
			else
				axes = new String[]{"x"};
			
			// Manual grids
			LowerBoundType gridSpacingType = new LowerBoundType(0.0);
			// The spacing properties sit under "on", so they belong to manual spacing, which
			// defaults to "off"; one lower bound of 0.0 constrains every spacing value.
			ChoiceProp manualGridProp = new ChoiceProp("manualgrid", "Manual_spacing", "off", 
				new String[]{"on","off"}, new String[]{"On","Off"}); 
			
			for (int i=0; i<axes.length; i++) {
				ScalarProp gridProp = new ScalarProp(axes[i]+"spacing", "X_spacing", "1", gridSpacingType);
				gridProp.annotate().add(new ViewGeomSequenceProp(i, feature, "X_spacing"));
				manualGridProp.registerProp("on", gridProp);
			}
			propSet.registerProp(manualGridProp); 
			
			// Extra grid lines are registered directly, outside the manual-spacing choice, each
			// with an empty default, for example "xextra".
			for (int i=0; i<axes.length; i++) {
				ArrayProp gridProp = new ArrayProp(axes[i]+"extra", "Extra_X", "");
				gridProp.annotate().add(new ViewGeomSequenceProp(i, feature, "Extra_X"));
				propSet.registerProp(gridProp);
			}
		}
	}
	
	/**
	 * Vector block with default (-3,-4,3) that always carries a length unit; collectProps only
	 * defers to the parent.
	 */
	public static class PositionSubOperation extends VectorSubOperation{
		public PositionSubOperation(String name,String label){
		    super(name,label,new double[] {-3,-4,3},true);
		}

	    @Override
	    public boolean isDefaultExpanded() {return true;}
		
	    @Override
	    public void collectProps(PropertySet propSet, PropFeature feature) {
	    	super.collectProps(propSet,feature);
	    }
	}
	
	/**
	 * Registers one three-component x,y,z array property under the block's own name and label.
	 */
	public static class VectorSubOperation extends BasePropBlock {
		@Override
		public boolean isDefaultExpanded() {return true;}

		private String name;
		private String label;
		private double[] defaults;
		private boolean withLength;
		public VectorSubOperation(String name, String label, boolean withLength) {
			// Defaults to the origin (0,0,0).
			this(name,label,new double[] {0,0,0},withLength);
		}
		public VectorSubOperation(String name, String label, double defaults[], 
				boolean withLength) {
			super(name, label);
			this.name = name;
			this.label = label;
			this.defaults = defaults;
			this.withLength = withLength;
		}

		@Override
		public void collectProps(PropertySet propSet, PropFeature feature) {
			String[] axes = new String[]{"x","y","z"};

			// CompositeType stacks constraints: the three-component vector shape, plus a length
			// unit bound to the feature when withLength is set.
			CompositeType combo = new CompositeType();
			combo.add(new VectorType(axes.length, axes));

			if (withLength)
				combo.add(new ParentConverterProperty(feature, PhysicalQuantityID.LENGTH.dimension()));

			propSet.registerProp(new ArrayProp(name, label, defaults, combo));
		}
	}
	
	/**
	 * Two-component x,y offset with default (0,0) and no unit attached.
	 */
	public static class ViewOffsetSubOperation extends BasePropBlock {
		@Override
		public boolean isDefaultExpanded() {return true;}

		public ViewOffsetSubOperation() {
			super("viewoffset", "View_offset");
		}
		@Override
		public void collectProps(PropertySet propSet, PropFeature feature) {
			String[] axes = new String[]{"x","y"};
			VectorType vector = new VectorType(axes.length, axes);
			propSet.registerProp(new ArrayProp("viewoffset", "View_offset", new double[]{0, 0}, vector));

		}
	}
	
	/**
	 * Lighting block, collapsed by default; intensity, diffuse, specular and the ambient choice
	 * all belong to the "on" option of "scenelight".
	 */
	public static class LightSubOperation extends BasePropBlock {
		@Override
		public boolean isDefaultExpanded() {return false;}

		public LightSubOperation() {
			super("light", "Light[illumination]");
		}

		@Override
		public void collectProps(PropertySet propSet, PropFeature feature) {
			// One 0..1 range is shared by both intensity properties, and the sliders match it with
			// a step of 0.01.
			RangeType limit = new RangeType(0.0,1.0);
			ChoiceProp lightProp = new ChoiceProp("scenelight", "Scene_light", "on", 
					new String[]{"on","off"}, new String[]{"On","Off"});
			ScalarProp lightIntensityProp = new ScalarProp("totlightintensity", "Light_intensity", "1.0", limit);
			lightIntensityProp.annotate().add(new PropAnnotationInfo.SliderInfo(0.0,1.0,0.01,true));
			lightProp.registerProp("on", lightIntensityProp);	
			lightProp.registerProp("on", new BooleanProp("usediffuse", "Diffuse_light", true));
			lightProp.registerProp("on", new BooleanProp("usespecular", "Specular_light", true));
			
			// Ambient light is a choice nested inside the scene light's "on" option; its own "on"
			// option holds the intensity (default 0.3) and the colour (default white).
			ChoiceProp ambientProp = new ChoiceProp("globalambient", "Ambient_light", "on", new String[]{"on","off"}, 
					new String[]{"On","Off"});
			ScalarProp ambientIntensityProp = new ScalarProp("totambient", "Ambient_intensity", "0.3", limit);
			ambientIntensityProp.annotate().add(new PropAnnotationInfo.SliderInfo(0.0,1.0,0.01,true));
			ambientProp.registerProp("on", ambientIntensityProp);
			ambientProp.registerProp("on", 
					CustomColorFactory.createCustomColorProperty(feature, "ambientcolor", "Color", "white", new String[0], new String[0]));			
			lightProp.registerProp("on", ambientProp);
			propSet.registerProp(lightProp);

		}
	}
	
	/**
	 * Settings for one light: an optional spread angle and camera-coordinate flag, chosen at
	 * construction, then intensity, specular intensity, colour and marker.
	 */
	public static class LightSettingsSubOperation extends BasePropBlock {
		@Override
		public boolean isDefaultExpanded() {return true;}
		private boolean hasSpreadAngle;
		private boolean hasCameraCoord;

		public LightSettingsSubOperation(boolean hasSpreadAngle, boolean hasCameraCoord) {
			super("settings", "Settings");
			this.hasSpreadAngle = hasSpreadAngle;
			this.hasCameraCoord = hasCameraCoord;
		}

		@Override
		public void collectProps(PropertySet propSet, PropFeature feature) {
			
			if (hasSpreadAngle) {
				// The spread angle defaults to 20, in degrees through the feature's unit
				// converter.
				ScalarProp spreadAngleProp = new ScalarProp("spreadangle", "Spread_angle", "20", 
						new UnitType(feature.getConverter(), feature, "deg"));
				propSet.registerProp(spreadAngleProp);
			}
			
			RangeType limit = new RangeType(0.0,1.0);
			// Intensity defaults to 0.5 here, against 1.0 for the scene-wide light intensity.
			ScalarProp lightIntensityProp = new ScalarProp("intensity", "Light_intensity", "0.5", limit);
			lightIntensityProp.annotate().add(new PropAnnotationInfo.SliderInfo(0.0,1.0,0.01,true));
			propSet.registerProp(lightIntensityProp);

			ScalarProp specularIntensityProp = new ScalarProp("specular", "Specular_intensity", "1.0", limit);
			specularIntensityProp.annotate().add(new PropAnnotationInfo.SliderInfo(0.0,1.0,0.01,true));
			propSet.registerProp(specularIntensityProp);
			
			propSet.registerProp(CustomColorFactory.createCustomColorProperty(feature, "color", "Color", "white", new String[0], new String[0]));
			if (hasCameraCoord)
				propSet.registerProp(new BooleanProp("cameracoord", "Show_in_camera_coordinate_system", false));
			propSet.registerProp(new BooleanProp("showmarker", "Show_light_marker", true));
			
		}

	}
	
	/**
	 * Transparency block, collapsed by default; alpha exists only under the "on" option and
	 * defaults to 0.5 with a slider step of 0.05, while transparency itself starts off.
	 */
	public static class TransparencySubOperation extends BasePropBlock {
		@Override
		public boolean isDefaultExpanded() {return false;}

		public TransparencySubOperation() {
			super("transparency", "Transparency");
		}

		@Override
		public void collectProps(PropertySet propSet, PropFeature feature) {
			ChoiceProp transparencyProp = new ChoiceProp("transparency", "Transparency", "off", new String[]{"on","off"},
					new String[]{"On","Off"});
			RangeType limit = new RangeType(0.0,1.0);
			ScalarProp transparencyIntensityProp = new ScalarProp("alpha", "Alpha", "0.5", limit);
			transparencyIntensityProp.annotate().add(new PropAnnotationInfo.SliderInfo(0.0,1.0,0.05,true));
			transparencyProp.registerProp("on", transparencyIntensityProp);
			propSet.registerProp(transparencyProp);
		}
	}
	  
	/**
	 * Invisible block holding bookkeeping properties, each also hidden on its own, plus the
	 * handlers that keep current views exclusive.
	 */
	public static class HiddenSubOperation extends BasePropBlock {
		@Override
		public boolean isVisible() {return false;}
		
		public HiddenSubOperation() {
			super("hidden", "Hidden");
		}

		@Override
		public void collectProps(PropertySet propSet, PropFeature feature) {
    	    // The choice values are ViewOperation's tag strings, paired in order with these
    	    // labels.
    	    StringChoices statusChoice = new StringChoices(new String[]{ViewOperation.ignoreTag, ViewOperation.hideTag, ViewOperation.showOnlyHiddenTag}, new String[] {"Ignore_hide_features", "Do_not_show_hidden_objects", "Show_only_hidden_objects"});
    	    
    	    // Both hide-status properties default to hideTag, the "Do_not_show_hidden_objects"
    	    // choice.
    	    StringProp drawHidestatusProp = new StringProp(ViewOperation.drawHideStatusTag, "Hide_status", ViewOperation.hideTag, statusChoice);
			drawHidestatusProp.annotate().hide();
			propSet.registerProp(drawHidestatusProp);

    	    StringProp geomHidestatusProp = new StringProp(ViewOperation.geomHideStatusTag, "Hide_status", ViewOperation.hideTag, statusChoice);
			geomHidestatusProp.annotate().hide();
			propSet.registerProp(geomHidestatusProp);

    	    // The remaining hidden properties are a new flag, a view key with an empty default,
    	    // and a work-plane clipping flag.
    	    BooleanProp isNewProp = new BooleanProp("isnew","New", false);
    	    isNewProp.annotate().hide();
    	    propSet.registerProp(isNewProp);

    	    StringProp viewKeyProp = new StringProp("postviewkey","#View key",""); 
    	    viewKeyProp.annotate().hide();
    	    propSet.registerProp(viewKeyProp);
    	    
    	    BooleanProp workplaneclipProp = new BooleanProp("workplaneclip", "WorkPlaneClip", false);
    	    workplaneclipProp.annotate().hide();
    	    propSet.registerProp(workplaneclipProp);

		}
		
		@Override
		public void addEventHandlers(ModelEventManager eventManager, PropFeature feature) {
			// The tag strings must match "viewcurrent" and "viewglobalcurrent", which
			// ViewOperation.handleEvent checks before acting.
			eventManager.addEntityEventHandler(feature, ENTITY_EVENT_TYPES.ATTRIBUTE, 34, feature, "viewcurrent", false);
			eventManager.addEntityEventHandler(feature, ENTITY_EVENT_TYPES.ATTRIBUTE, 35, feature, "viewglobalcurrent", false);
		}
		
	}

}

/*
 * Names the view operations with their display ids. toString returns the id, so VIEWS and
 * SUB_OPERATIONS hold ids such as ModelView1D, and upper-casing an id gives back the constant
 * name.
 */
package com.zentaria.core.view;

public enum ViewOperationID {
	MODELVIEW1D("ModelView1D"),
	MODELVIEW2D("ModelView2D"),
	MODELVIEW3D("ModelView3D"),
	RESULTVIEW2D("ResultView2D"),
	RESULTVIEW3D("ResultView3D"),
	AXIS1D("Axis1D"),
	AXIS2D("Axis2D"),
	AXIS3D("Axis3D"),
	CAMERA("Camera"),
	DIRECTIONALLIGHT("DirectionalLight"),
	SPOTLIGHT("SpotLight"),
	HEADLIGHT("HeadLight");

	private String idString;

	/**
	 * These are the views the provider offers as top-level operations, in this order.
	 */
	public static final String[] VIEWS = { MODELVIEW1D.toString(), MODELVIEW2D.toString(), MODELVIEW3D.toString(),
			RESULTVIEW2D.toString(), RESULTVIEW3D.toString() };

	public static final String[] SUB_OPERATIONS = { AXIS1D.toString(), AXIS2D.toString(), AXIS3D.toString(),
			CAMERA.toString(), DIRECTIONALLIGHT.toString(), SPOTLIGHT.toString(), HEADLIGHT.toString() };

	private ViewOperationID(String idString) {
		this.idString = idString;
	}

	@Override
	public String toString() {
		return idString;
	}
}

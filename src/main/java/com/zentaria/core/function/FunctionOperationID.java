/*
 * Lists the kinds of function operations, each with the display string that toString returns.
 * getAvailableNames gives these strings in declaration order and leaves out MATLAB unless the
 * MATLAB license check passes.
 */
package com.zentaria.core.function;

import com.zentaria.util.classes.FlStringList;
import com.zentaria.util.license.LicenseCheck;
import com.zentaria.util.license.LicenseType;

public enum FunctionOperationID {

	ANALYTIC("Analytic"),
	ELEVATION("Elevation"),
	EXTERNAL("External"),
	GAUSSIANPULSE("GaussianPulse"),
	IMAGE("Image"),
	INTERPOLATION("Interpolation"),
	MATLAB("MATLAB"),
	PIECEWISE("Piecewise"),
	RAMP("Ramp"),
	RANDOM("Random"),
	RECTANGLE("Rectangle"),
	STEP("Step"),
	TRIANGLE("Triangle"),
	WAVE("Wave");

	private String idString; 

	private FunctionOperationID(String id) {
		idString = id;
	}
	
	@Override
	public String toString() {
		return idString;
	}
	
	/**
	 * Shared zero-length name array that callers can reuse instead of allocating one.
	 */
	public static final String[] EMPTY_NAMES = new String[0];
	
	public static final String[] getAvailableNames() {
		FlStringList names = new FlStringList();

		for (FunctionOperationID id : FunctionOperationID.values())
			if (!MATLAB.equals(id) || LicenseCheck.hasLicense(LicenseType.MATLAB))
				names.add(id.toString());
		
		return names.toArray();
	}
}

/*
 * Builds an elevation function from a DEM file. resolveFile picks the file by the sourcetype
 * setting: either a file resource stored in the model or a user file path. getElement wraps that
 * file, the interpolation, the extrapolation and the missing value into one ElElevation element.
 * importData turns a user file into a model resource by copying it to a temporary file and
 * switching sourcetype to model, so later resolveFile calls read the copy. getPlotData re-reads
 * the DEM text to find the coordinate extent and turns it into a box that starts at zero.
 */
package com.zentaria.core.function;

import com.zentaria.core.function.FunctionBuilder.ElevationExtrapolation;
import com.zentaria.core.function.FunctionBuilder.ElevationFile;
import com.zentaria.core.function.FunctionBuilder.ExtrapolationData;
import com.zentaria.core.function.FunctionBuilder.NameData;
import com.zentaria.model.element.ElElevation;
import com.zentaria.model.element.Element;
import com.zentaria.model.functions.FunctionPlotData;
import com.zentaria.model.internal.FileResource;
import com.zentaria.model.internal.FileResourceList;
import com.zentaria.model.internal.FunctionFeature;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.util.ModelInternalUtil;
import com.zentaria.systemutils.SystemUtil;
import com.zentaria.util.exceptions.FlException;
import com.zentaria.util.methods.FileNameUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

public class ElevationFunction extends ExportableFunction {
	public ElevationFunction(String name) {
		super(name);
	}

	@Override
	public String getDescription() {
		return "Elevation_(DEM)";
	}

	@Override
	public String getShortName() {
		return "elev";
	}

	@Override
	public String getDefaultName() {
		return "Elevation";
	}
	
	@Override
	protected FunctionPart[] createBuildingBlocks(PropFeature func) {
		return new FunctionPart[]{new NameData(func.tag()), new ElevationFile(), new ElevationExtrapolation()};
	}

	/**
	 * With sourcetype model the path comes from the file resource tagged by modelres, with no
	 * existence check here; any other sourcetype looks up filename and throws if that file does
	 * not exist.
	 */
	private String resolveFile(PropFeature mec) {
		if ("model".equals(mec.getString("sourcetype"))) {
			String modelResourceTag = mec.getString("modelres");
			return mec.getModel().file(modelResourceTag).resource();
		} else {
			return ModelInternalUtil.getExistingFileOrThrow(mec.getString("filename"), mec.getModel()).getPath();
		}
	}

	@Override
	public Element[] getElement(PropFeature mec) {
		String functionName = NameData.getFunctionName(mec);
		// The resolved path is checked again, so a model resource whose file has gone also throws
		// here.
		File fileRef = ModelInternalUtil.getExistingFileOrThrow(resolveFile(mec), mec.getModel());
		String interpolation = ExtrapolationData.getInterpolation(mec);
		String extrapolation = ExtrapolationData.getExtrapolation(mec);
		// The elevmissing number is passed back through the model's variable values as text, and
		// the result becomes the string given to the element.
		String missingValue = String.valueOf(buildVariableValues(mec.getModel()).evaluate(String.valueOf(mec.getDouble("elevmissing"))));
		// The keyword value means a constant, so the missing-value string replaces it; every other
		// extrapolation keyword passes through unchanged.
		if ("value".equals(extrapolation)) {
			extrapolation = missingValue;
		}
		ElElevation elem = new ElElevation(functionName, mec.scopeDot(), fileRef, interpolation, extrapolation, missingValue);
		return new Element[] { elem };
	}

	private static String[] coordNames = new String[] { "x", "y" };

	/**
	 * In this method, the DEM file is re-read to get the plot data.
	 */
	@Override
	public FunctionPlotData getPlotData(PropFeature mec) {
		// Starting from infinities lets the first corner read set both the minimum and the
		// maximum.
		double[] minimum = new double[2];
		double[] maximum = new double[2];
		// The corners are stored as 4 coordinate pairs, of which only the minimum and maximum are interesting.
		Arrays.fill(minimum, Double.POSITIVE_INFINITY);
		Arrays.fill(maximum, Double.NEGATIVE_INFINITY);
		double[] scaling = new double[2];
		Arrays.fill(scaling, 1.0);

		final String fileName = resolveFile(mec);
		char[] cont = DemFileReader.readDemFile(fileName);
		try {
			// Coordinate j of corner i is a 24-character field starting at 546 + 48*i + 24*j, so
			// the four corners span characters 546 to 737; for example corner 1, coordinate 1
			// starts at 618.
			for (int i=0;i<4;i++) { // each corner
				for (int j=0;j<2;j++) { // each coordinate of the corner
					// Minimum and maximum of latitude and longitude. This determines bounds of the plot in m.
					final double val = DemFileReader.parseExponentDouble(new String(cont, 546 + i*48+j*24, 24));
					minimum[j] = Math.min(minimum[j], val);
					maximum[j] = Math.max(maximum[j], val);
				}
			}
			// Read the element unit code (UNIT)
			final int unitCode = Integer.parseInt(new String(cont, 528, 6).trim());
			// Code 1 scales both axes from feet to metres and code 2 keeps the values as they are;
			// every other code goes through the ellipsoid radius.
			if (unitCode == 1) {
				// feet
				Arrays.fill(scaling, 0.3048); // feet to metres conversion
			} else if (unitCode == 2) {
				// no scaling
			} else {
				// Index 1 holds the second coordinate of each corner, treated here as latitude;
				// its midpoint sets the one radius used for both axes.
				final double middle = 0.5*(minimum[1]+maximum[1]); // mean latitude
				double latitude = middle;
				if (unitCode == 3) {
					// arc-seconds to radians
					latitude *= 4.84813681109536e-06;
				}
				// Metres per arc-second (per radian for code 0) along the meridian, using the ellipsoid radius at the mean latitude
				scaling[1] = 2 * Math.PI * ellipsoidRadius(latitude) / (unitCode == 0 ? 2 * Math.PI : 60 * 60 * 360);
				// At latitude 0 the cosine is 1, so both axes share that 30.92 m factor; nearer
				// the poles the first axis shrinks.
				scaling[0] = Math.cos(latitude) * scaling[1]; // cos(latitude) compensation
			}
		} catch (NumberFormatException nfe) {
			// A non-numeric corner field or unit code is reported as a corrupt DEM, together with
			// the file name and the parser message.
			final FlException fle = new FlException("DEM_file_is_corrupt");
			fle.addParameterPair("File", fileName);
			fle.addParameterPair("Expression", nfe.getMessage());
			throw fle;
		}
		final double[] bbMin = new double[2];
		final double[] bbMax = new double[2];
		// The metre extent is multiplied by element 1 of the converter's result for m.
		final double unitScale = mec.getConverter().convertUnit("m")[1];
		// The box always starts at zero, so the plot shows only the width of the DEM in each
		// direction, not its position.
		for (int i=0;i<2;i++) {
			bbMin[i] = 0;
			bbMax[i] = unitScale * scaling[i] * (maximum[i]-minimum[i]);
		}
		FunctionPlotData fpd = new FunctionPlotData(NameData.getFunctionName(mec), coordNames, bbMin, bbMax);
		fpd.setDisplayArguments(true);
		// A non-blank fununit is added in parentheses after the plot title.
		String unit = mec.getString("fununit").trim();
		if (unit.length()>0) {
			fpd.setTitleSuffix(" ("+unit+")");
		}
		return fpd;
	}

	/**
	 * Get the ellipsoid radius for a given latitude
	 * @param phi latitude
	 * @return radius
	 */
	private static double ellipsoidRadius(double phi) {
		final double maxRad = 6378137.0; // metres, equator
		final double minRad = 6356752.0; // metres, pole
		// Geocentric radius of the ellipsoid, with phi in radians: phi 0 reduces to maxRad and
		// pi/2 to minRad.
		return Math.sqrt((square(square(maxRad)*Math.cos(phi))+square(square(minRad)*Math.sin(phi))) /
				(square(maxRad*Math.cos(phi))+square(minRad*Math.sin(phi))));
	}

	private static double square(double x) {
		return x*x;
	}

	@Override
	public String[][] getDependencies(PropFeature mec, HashMap<String, FunctionFeature> functionElements, HashMap<String, String[][]> cache) {
		// A cached entry for this function name is reused as it is; otherwise no expressions are
		// passed, so only the function's own names are resolved.
		final String tag = NameData.getFunctionName(mec);
		if (cache.containsKey(tag)) {
			return cache.get(tag);
		}
		return resolveDependencies(getFunctionNames(mec), new String[] { }, new String[0], false, functionElements, cache);
	}

	@Override
	public void importData(PropFeature mec) {
		// An absent or empty filename means there is nothing to import, and the method returns
		// without changes.
		String filename = mec.getString("filename");
		if ((filename != null) && (filename.length() != 0)) {
			// Only user-supplied files are copied into the model; other source types use the
			// inherited import.
			if ("user".equals(mec.getString("sourcetype"))) {
				if (ModelInternalUtil.checkFileExistence(filename, mec.getModel())) {
					try {
						final String importedName = new File(filename).getName();
						// The copy goes to a temporary file named after the imported file, and
						// that copy, not the original, becomes the model resource.
						final File tempFile = SystemUtil.createTempFile(FileNameUtil.tempFileName(importedName));
						SystemUtil.copyFile(ModelInternalUtil.getExistingFileOrThrow(filename,mec.getModel()), tempFile);
						// Corner coordinates are refreshed before the header is read.
						CornerCoordinateParser.updateCorners(mec);
						char[] cont = DemFileReader.readDemFile(ModelInternalUtil.getExistingFileOrThrow(filename, mec.getModel()).getPath());
						// The first 40 characters become the cell name and the next 40 the
						// description, both trimmed.
						String header = new String(cont,0,40);
						String descr = new String(cont,40,40);
						FileResourceList fl = mec.getModel().file();
						String tag = fl.uniquetag("res");
						// A new file resource is created under the tag from uniquetag and pointed
						// at the absolute path of the temporary copy.
						FileResource fr = (FileResource) fl.create(tag);
						fr.resource(tempFile.getAbsolutePath());
						mec.set("cellname", header.trim());
						mec.set("description", descr.trim());
						// The current secorner is kept as importedsecorner, and sourcetype
						// switches to model with modelres set to the new tag, so resolveFile now
						// reads the copy.
						mec.set("importedsecorner", mec.getString("secorner"));
						mec.set("sourcetype", "model");
						mec.set("modelres", tag);
						mec.set("importedname", importedName);
						return;
					} catch (IOException ioe) {
						// Copy or read failures surface as an FlException wrapping the
						// IOException.
						throw new FlException(ioe);
					}
				} else {
					// A user file that does not exist stops the import with File_not_found and the
					// file name.
					FlException fle = new FlException("File_not_found");
					fle.addParameterPair("Filename", filename);
					throw fle;
				}
			} else {
				super.importData(mec);
			}
		}
	}
}

/*
 * Builds interpolation functions and their plot data from either an in-model table of
 * argument/value expressions or a data file, which is a user file or a file copied into a model
 * resource. Feature properties such as "source", "sourcetype", "struct", "funcs" and "defineinv"
 * choose the path. getFunctionUnits supplies the names and units that getFunctionNames,
 * setPlotUnits and getDependencies rely on. getElement turns the settings into ElInterp elements,
 * and getPlotData scans the table or file for argument ranges and marker positions. importData
 * first calls getPlotData to check a file, then either inlines it as a table or stores a copy as a
 * model file resource.
 */
package com.zentaria.core.function;

import com.zentaria.model.element.ElInterp;
import com.zentaria.model.element.Element;
import com.zentaria.model.functions.FunctionPlotData;
import com.zentaria.model.internal.FileResource;
import com.zentaria.model.internal.FileResourceList;
import com.zentaria.model.internal.FunctionFeature;
import com.zentaria.model.internal.ModelNode;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.events.ModelEventManager;
import com.zentaria.model.internal.events.PROPERTY_EVENT_TYPES;
import com.zentaria.model.util.ModelInternalUtil;
import com.zentaria.systemutils.SystemUtil;
import com.zentaria.util.classes.DoublePair;
import com.zentaria.util.classes.FlStringList;
import com.zentaria.util.classes.UniqueDoubleList;
import com.zentaria.util.classes.VariableValues;
import com.zentaria.util.exceptions.FlException;
import com.zentaria.util.methods.TableReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * FunctionInterpolation class defines the functionality of a sectionwise or 
 * gridded interpolation function feature of a function.
 *
 */
public class FunctionInterpolation extends ExportableFunction {

	/**
	 * State of the file scanner in getPlotData: NONE before any recognised header, COORDINATES
	 * after a coordinates header, and GRID after a grid header or when the structure is "grid".
	 */
	private enum ReadMode { NONE, COORDINATES, GRID };
	
	public FunctionInterpolation(String name) {
		super(name);
	}

	public String getDescription() {
		return "Interpolation";
	}

	public String getShortName() {
		return "int";
	}
	
	@Override
	protected FunctionPart[] createBuildingBlocks(PropFeature feature) {
		// The three parts come in a fixed order: interpolation data tied to the feature's tag,
		// then extrapolation settings, then units.
		FunctionPart[] result = new FunctionPart[3];
		result[0] = new FunctionBuilder.InterpolationData(feature.tag());
		result[1] = new FunctionBuilder.ExtrapolationData();
		result[2] = new FunctionBuilder.UnitsData();
		return result;
	}

	@Override
	public String[] getFunctionNames(PropFeature feature) {
		// Names are column 0 of the unit rows, so the order of names always matches
		// getFunctionUnits.
		String[][] functionUnits = getFunctionUnits(feature);
		String[] names = new String[functionUnits.length];		
		for (int i = 0; i < names.length; i++)
			names[i] = functionUnits[i][0];
		return names;
	}
	
	@Override
	public String[][] getFunctionUnits(PropFeature feature) {
		
		FlStringList names = new FlStringList();
		FlStringList argUnits = new FlStringList();
		FlStringList funUnits = new FlStringList();
		
		String source = FunctionBuilder.InterpolationData.getSource(feature);
		String argUnit = feature.getString("argunit");
		String funUnit = feature.getString("fununit");
		
		if ("table".equals(source)) {
			names.add(FunctionBuilder.NameData.getFunctionName(feature));
			argUnits.add(argUnit);
			funUnits.add(funUnit);
			
			if ("on".equals(feature.getString("defineinv"))) {
				names.add(feature.getString("funcinvname"));
				argUnits.add(funUnit);
				funUnits.add(argUnit);
			}
		}
		else {
			String[][] funcs = feature.getStringMatrix("funcs");
			
			for (int i = 0; i < funcs.length; i++) {
				names.add(funcs[i][0]);
				argUnits.add(argUnit);
				funUnits.add(funUnit);		
			}
		}
		
		// The three lists always have equal length because every branch adds to all three
		// together.
		String[][] units = new String[names.size()][3];
		
		for (int i = 0; i < units.length; i++) {
			units[i][0] = names.get(i);
			units[i][1] = argUnits.get(i);
			units[i][2] = funUnits.get(i);
		}
		
		return units;
		
	}
	
	@Override
	protected void addFunctionNameHandler(ModelEventManager mgr, PropFeature feature) {
		// Fires "FunctionNameChanged" when any property that feeds getFunctionNames changes: the
		// inverse name, the file function list or the main name.
		mgr.addPropertyEventHandler(feature, PROPERTY_EVENT_TYPES.PROPERTY,
									"funcinvname", feature, "FunctionNameChanged", false);
		mgr.addPropertyEventHandler(feature, PROPERTY_EVENT_TYPES.PROPERTY,
									"funcs", feature, "FunctionNameChanged", false);
		mgr.addPropertyEventHandler(feature, PROPERTY_EVENT_TYPES.PROPERTY,
									"funcname", feature, "FunctionNameChanged", false);
	}
	
	@Override
	public Element[] getElement(PropFeature feature) {

		String source = FunctionBuilder.InterpolationData.getSource(feature);
		VariableValues vars = buildVariableValues(feature.getModel());

		String interpolation = FunctionBuilder.ExtrapolationData.getInterpolation(feature);
		
		String extrapolation = FunctionBuilder.ExtrapolationData.getExtrapolation(feature);
		// For "value" extrapolation, the mode word is replaced by the text of the evaluated
		// expression, so ElInterp receives the constant itself.
		if ("value".equals(extrapolation))
			extrapolation = String.valueOf(vars.evaluate(FunctionBuilder.ExtrapolationData.getExtrapolationValue(feature)));
		
		ArrayList geomList = new ArrayList();
		// When "defvars" is set, the function gets every active geometry sequence of the model,
		// unless it sits under a node that has a geometry.
		boolean defvars = feature.getBoolean("defvars");
		// If the function defines variables from geometry sequences,
		// do not define them when the function is inside a geometry node,
		// otherwise use all active sequences of the model object.
		if (defvars) {
			ModelNode node = feature.getParentModel();
			if (node != null && node.getGeom() != null)
				defvars = false;
			else {
				geomList.addAll((Collection) feature.getModel().geom().getActiveList());
			}
		}
		
		ArrayList<Element> elements = new ArrayList<Element>();

		// An imported model resource always takes the file path below, even if "source" still
		// reads "table".
		boolean modelImported = "model".equals(feature.getString("sourcetype"));
		
		if (!modelImported && "table".equals(source)) {
			String funcName = FunctionBuilder.NameData.getFunctionName(feature);
			String[][] array = FunctionBuilder.InterpolationData.getTable(feature);
			
			// An empty table fails here, although getPlotData accepts one and falls back to the
			// range 0 to 1.
			if (array.length == 0)
				throw new FlException("No_interpolation_points_have_been_defined");
			
			// There is a single argument row: table column 0 holds the arguments and column 1 the
			// function values, each evaluated through vars.
			double[][] idata = new double[1][array.length];
			double[] fdata = new double[array.length];
			
			for (int i = 0; i < array.length; i++) {
				idata[0][i] = tableValue(vars, array, i, 0);
				fdata[i] = tableValue(vars, array, i, 1);
			}

			elements.add(new ElInterp(funcName, feature.scopeDot(),
					idata, fdata, interpolation, extrapolation, defvars, geomList));
			
			if ("on".equals(feature.getString("defineinv"))) {
				String invFuncName = feature.getString("funcinvname");
				
				// The inverse needs the values, taken in the sorted order of the pairs, to rise or
				// fall strictly at every step. For example, values 1, 3, 2 are neither, so an
				// exception is thrown. With a single point the check is skipped.
				ArrayList<DoublePair> pairs = new ArrayList<DoublePair>();
				for (int i = 0; i < array.length; i++)
					pairs.add(new DoublePair(idata[0][i], fdata[i]));
				
				Collections.sort(pairs);
				
				boolean increasing = true;
				boolean decreasing = true;
				
				if (pairs.size() > 1) {
					for (int i = 1; i < pairs.size(); i++) {
						double data = pairs.get(i).second;
						double prev = pairs.get(i - 1).second;
						increasing = increasing && data > prev;
						decreasing = decreasing && data < prev;
					}
					if ((increasing && decreasing) || (!increasing && !decreasing))
						throw new FlException("The_inverse_only_exists_if_the_function_is_strictly_monotonic");
				}

				// The inverse swaps the roles of the original unsorted arrays: the function values
				// become the only argument row, and the arguments become the values.
				elements.add(new ElInterp(invFuncName, feature.scopeDot(),
						new double[][] { fdata }, idata[0], interpolation, extrapolation, defvars, geomList));
			}
		}
		else {

			String filename;
			
			if (modelImported) {
				String modelres = feature.getString("modelres");
				filename = feature.getModel().file(modelres).resource();
			}
			else {
				filename = FunctionBuilder.InterpolationData.getFilename(feature);
			}
			
			// Each "funcs" row must be {name, position} with a positive integer position. A wrong
			// row length, a non-numeric value or a value of zero or less throws, and the raw
			// position is attached when present.
			String[][] funcs = feature.getStringMatrix("funcs");
			
			String[] names = new String[funcs.length];
			int[] positions = new int[funcs.length];
			
			for (int i = 0; i < funcs.length; i++) {
				names[i] = funcs[i][0];
				
				boolean success = false;
				
				try {
					if (funcs[i].length == 2) {
						positions[i] = Integer.parseInt(funcs[i][1]);
						success = (positions[i] > 0);
					}
				}
				catch(NumberFormatException e) {
				}
				
				if (!success) {
					FlException ex = new FlException("The_file_position_must_be_a_positive_integer");
					if (funcs[i].length == 2)
						ex.addParameterPair("Position", funcs[i][1]);
					throw ex;
				}
			}
			
			// Sort the file positions in ascending order,
			// keeping the function names aligned with them.
			
			boolean changed;
			// Bubble sort that moves names together with their positions. For example, positions
			// [3, 1] with names [a, b] become [1, 3] with [b, a]. Equal positions keep their
			// order.
			do {
				changed = false;
				for (int i = 0; i < funcs.length - 1; i++) {
					if (positions[i] > positions[i + 1]) {
						// swap
						int pos = positions[i];
						positions[i] = positions[i + 1];
						positions[i + 1] = pos;
						String name = names[i];
						names[i] = names[i + 1];
						names[i + 1] = name;
						changed = true;
					}
				}
			}
			while (changed);
			
			// Every function read from the file gets the same interpolation and extrapolation
			// setting.
			String[] interpolation2 = new String[names.length];
			Arrays.fill(interpolation2, interpolation);
			
			String[] extrapolation2 = new String[names.length];
			Arrays.fill(extrapolation2, extrapolation);
			
	        File file = ModelInternalUtil.getExistingFileOrThrow(filename, feature.getModel());
	        
			ElInterp iel = new ElInterp(names, feature.scopeDot(),
					file, positions, interpolation2, extrapolation2, defvars, geomList);
			
			// Spreadsheet files carry the argument count explicitly from the "nargs" property.
			if ("spreadsheet".equals(feature.getString("struct")))
				iel.setNargs(feature.getInt("nargs"));

			elements.add(iel);
		}

		return elements.toArray(new Element[0]);
	}
	
	/**
	 * The table path takes the argument range from column 0. The file path reads the file line by
	 * line, collects one min/max pair per argument, and collects distinct first-column values as
	 * markers when there is a single argument.
	 */
	public FunctionPlotData getPlotData(PropFeature feature) {
		
		VariableValues vars = buildVariableValues(feature.getModel());
		
		boolean modelImported = "model".equals(feature.getString("sourcetype"));
		
		if (!modelImported && "table".equals(feature.getString("source"))) {
			String name = FunctionBuilder.NameData.getFunctionName(feature);
			String[][] array = FunctionBuilder.InterpolationData.getTable(feature);
			
			double[] points = null;
			double min = 0.0;
			double max = 1.0;
			if (array.length > 0) {
				// Starting at the infinities lets the first point set both bounds.
				min = Double.POSITIVE_INFINITY;
				max = Double.NEGATIVE_INFINITY;
				points = new double[array.length];
				for (int i = 0; i < array.length; i++) {
					points[i] = tableValue(vars, array, i, 0);
					min = Math.min(min, points[i]);
					max = Math.max(max, points[i]);
				}
				// The range is kept, but more than 50 points suppress all markers.
				if (points.length > 50)
					// Too many markers are not displayed.
					points = null;
			}
			
			String[] arglist = new String[] { "t" };
			
			FunctionPlotData data = new FunctionPlotData(
				name, arglist, new double[] { min }, new double[] { max });
			
			data.setMarkerPos(points);
			
			data.setExtrapolated(true);
			data.setDisplayArguments(true);

			setPlotUnits(feature, arglist, data);
			
			return data;
			
		}
		else {

			String[][] funcs = feature.getStringMatrix("funcs");
			
			if (funcs.length == 0)
				throw new FlException("No_function_has_been_defined");

			// The value -1 means the argument count is still unknown. A spreadsheet sets it from
			// the feature, and a coordinates header resets it so that the first data row decides
			// it.
			int nargs = -1;
	    	ArrayList<Double> minVectorList = new ArrayList<Double>();
	    	ArrayList<Double> maxVectorList = new ArrayList<Double>();
			String filename;
	    	
			String structure = feature.getString("struct");
			
			if ("spreadsheet".equals(structure))
				nargs = feature.getInt("nargs");

			if (modelImported) {
				String modelres = feature.getString("modelres");
				filename = feature.getModel().file(modelres).resource();
			}
			else {
				filename = FunctionBuilder.InterpolationData.getFilename(feature);
			}
			
			BufferedReader in = null;
	    	ArrayList<Double> vector = new ArrayList<Double>();
	    	// Distinct first-column values become plot markers, and are kept only when the
	    	// function has a single argument.
	    	UniqueDoubleList unique = null;
	    	if (nargs == 1)
	    		unique = new UniqueDoubleList();

	    	try {
				File file = ModelInternalUtil.getExistingFileOrThrow(filename, feature.getModel());
				in = new BufferedReader(new FileReader(file));
				ReadMode mode = ReadMode.NONE;

				// A "grid" structure is scanned in GRID mode from the start, without needing a
				// header.
				if ("grid".equals(structure))
					mode = ReadMode.GRID;

				while (true) {

					String line = in.readLine();
					
					if (line == null)
						// end of file
						break;

					// Headers are matched in lower case, with or without a space after "%". In
					// NONE mode a coordinates or grid header switches the mode and discards the
					// ranges gathered so far. An elements header ends a coordinates scan, and a
					// data header ends a grid scan, so nothing after them is read.
					if (line.startsWith("%")) {
						String searchString = line.toLowerCase(Locale.ENGLISH);
						boolean stop = false;
						switch (mode) {
						case NONE:
							if (searchString.startsWith("%coordinates") ||
									searchString.startsWith("% coordinates")) {
								mode = ReadMode.COORDINATES;
				    	    	minVectorList.clear();
				    	    	maxVectorList.clear();
				    	    	nargs = -1;
							}
							else if (searchString.startsWith("%grid") ||
								searchString.startsWith("% grid")) {
								mode = ReadMode.GRID;
				    	    	minVectorList.clear();
				    	    	maxVectorList.clear();
							}
							break;
						case COORDINATES:
							if (searchString.startsWith("%elements") ||
									searchString.startsWith("% elements"))
								stop = true;
							break;
						case GRID:
							if (searchString.startsWith("%data") ||
									searchString.startsWith("% data"))
								stop = true;
							break;
						}
						if (stop)
							break;
					}
					else {
						// Tokens are split on space, comma, semicolon and tab, and non-numeric
						// tokens are dropped, so a line without numbers is ignored.
						StringTokenizer tok = new StringTokenizer(line, " ,;\t");
						vector.clear();
						while (tok.hasMoreTokens()) {
							try {
								vector.add(Double.parseDouble(tok.nextToken()));
							}
							catch(NumberFormatException e) {
							}
						}
						if (vector.size() > 0) {
							double min;
							double max;
							switch (mode) {
							case NONE:
								// Track the range of each column.
								for (int i = 0; i < vector.size(); i++) {
									if (i == minVectorList.size()) {
										minVectorList.add(vector.get(i));
										maxVectorList.add(vector.get(i));
									}
									else {
										minVectorList.set(i, Math.min(minVectorList.get(i), vector.get(i)));
										maxVectorList.set(i, Math.max(maxVectorList.get(i), vector.get(i)));
									}
								}
								if (nargs == 1)
									unique.add(vector.get(0));
								break;
							case COORDINATES:
								// The first coordinate row fixes the argument count to its column
								// count and seeds the ranges. Later rows update only the first
								// nargs columns.
								if (nargs < 0) {
									nargs = vector.size();
									if (nargs == 1)
										unique = new UniqueDoubleList();
						    		for (double coord : vector) {
						    			minVectorList.add(coord);
						    			maxVectorList.add(coord);
						    		}
								}
								else {
									for (int i = 0; i < Math.min(nargs, vector.size()); i++) {
										minVectorList.set(i, Math.min(minVectorList.get(i), vector.get(i)));
										maxVectorList.set(i, Math.max(maxVectorList.get(i), vector.get(i)));
									}
								}
								if (nargs == 1)
									unique.add(vector.get(0));
								break;
							case GRID:
					    		// Each grid line adds one argument, and its range is the min and
					    		// max of that line. For example, "0 0.5 1" gives 0 to 1.
					    		min = Double.POSITIVE_INFINITY;
					    		max = Double.NEGATIVE_INFINITY;
					    		for (double value : vector) {
					    			min = Math.min(min, value);
					    			max = Math.max(max, value);
					    		}
								minVectorList.add(min);
								maxVectorList.add(max);
								break;
							}
						}
					}
				}

				if (mode == ReadMode.GRID) {
					// One argument if the file reads as a two-column table,
					// otherwise one argument per grid line.
					if (TableReader.readTable(file, 2, 1000) != null)
						nargs = 1;
					else
						nargs = minVectorList.size();
				}

				// In NONE mode only a spreadsheet sets nargs, so any other structure without a
				// header fails here.
				if (mode == ReadMode.NONE && nargs <= 0) {
					FlException e = new FlException("The_file_does_not_contain_a_valid_section-wise_function");
					e.addParameterPair("File", filename);
					throw e;
				}
				
				// An empty range list means no usable numbers were found in the mode that was
				// reached.
				if (minVectorList.size() == 0) {
					FlException e = new FlException("The_file_does_not_contain_a_valid_interpolation_function");
					e.addParameterPair("File", filename);
					throw e;
				}

				int size = Math.max(nargs, 0);
				if (size > 3) {
					FlException e = new FlException("Interpolation_functions_cannot_have_more_than_three_arguments");
					e.addParameterPair("File", filename);
					throw e;
				}

			} catch (FileNotFoundException e) {
				// FileNotFoundException must be caught before its superclass IOException. Both
				// become an FlException naming the file.
				FlException ex = new FlException("Cannot_open_file");
				ex.addParameterPair("File", filename);
				throw ex;
			} catch (IOException e) {
				FlException ex = new FlException("Failure_reading_file");
				ex.addParameterPair("File", filename);
				throw ex;
			} finally {
				// The reader is closed on every exit path, and a failure while closing is ignored.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						// do nothing
					}
				}
			}

			int size = Math.max(nargs, 0);

			String[] arglist = new String[size];
			double[] min = new double[size];
			double[] max = new double[size];
			// Every argument needs a range. For example, a spreadsheet with nargs 3 but only two
			// data columns throws here. Argument names run from 'x', so the limit of three gives
			// x, y, z.
			if (minVectorList.size() >= size && maxVectorList.size() >= size) {
				for (int i = 0; i < size; i++) {
					arglist[i] = String.valueOf((char)('x' + i));
					min[i] = minVectorList.get(i);
					max[i] = maxVectorList.get(i);
				}
			}
			else {
				throw new FlException("Format_of_data_file_is_not_correct");
			}
			
			if (unique != null && unique.size() == 0)
				unique = null;

			double[] points = null;
			
			if (unique != null) {
				points = unique.toArray();
				if (points.length > 50)
					// Too many markers are not displayed.
					points = null;
			}
			
			// The plot uses only the first function's name, even when the file defines several.
			FunctionPlotData data = new FunctionPlotData(funcs[0][0], arglist, min, max);
			
			data.setMarkerPos(points);

			// Extrapolation is shown only for one-argument functions.
			data.setExtrapolated(size == 1);
			data.setDisplayArguments(true);
			
			setPlotUnits(feature, arglist, data);
			
			return data;
		}
	}

	/**
	 * Units come from the first row of getFunctionUnits, fetched through the feature's operation.
	 * The argument unit string is split on commas, one unit per argument. When there are fewer
	 * units than arguments, the last unit is reused: "m" with arguments x and y gives "m" for
	 * both. The x label uses only the first argument's unit.
	 */
	static void setPlotUnits(PropFeature feature, String[] arglist, FunctionPlotData data) {
		
		// Get units.
		
		String[] arrayUnits = new String[arglist.length];
		
		String fununit = null;
		String[][] funsUnits = ((FunctionOperation)feature.getOperation()).getFunctionUnits(feature);
		String[] argunits = new String[0];
		
		if (funsUnits.length > 0 && funsUnits[0][1].length() > 0)
			argunits = funsUnits[0][1].split(",");
		
    	if (funsUnits.length > 0 && funsUnits[0][2].length() > 0)
    		fununit = funsUnits[0][2].trim();
    	
		String unit = null;
		for (int i = 0; i < arglist.length; i++) {
			if (argunits.length > i)
				unit = argunits[i].trim();
			if (unit != null && unit.length() > 0)
				arrayUnits[i] = unit;
		}
		
		data.setArgUnits(arrayUnits);
		if (arrayUnits.length > 0 && arrayUnits[0] != null)
			data.setXLabel(arglist[0] + " (" + arrayUnits[0] + ")");
		if (fununit != null && fununit.length() > 0) {
			data.setTitleSuffix(" (" + fununit + ")");
			data.setFunUnit(fununit);
		}
	}

	@Override
	public void importData(PropFeature feature) {
		String sourcetype = feature.getString("sourcetype");
		String source = feature.getString("source");
		
		if ("user".equals(sourcetype) && "file".equals(source)) {

			String filename = feature.getString("filename");
			
			if (filename == null || filename.length() == 0)
				return;

			FunctionPlotData data = getPlotData(feature);
			
			if (!ModelInternalUtil.checkFileExistence(filename, feature.getModel())) {
				FlException ex = new FlException("File_not_found");
				ex.addParameterPair("Filename", filename);
				throw ex;
			}

			try {
				File file = ModelInternalUtil.getExistingFileOrThrow(filename, feature.getModel());
				String[][] table = TableReader.readTable(file, 2, 1000);
				// A file that reads as a two-column table is inlined into "table". Any other file
				// is copied to a temp file, registered as a new file resource under a unique tag,
				// and the feature is switched to "model".
				if (table != null) {
					feature.set("source", "table");
					feature.set("table", table);
				}
				else {
					String importedname = (new File(filename)).getName();
					
					File temp = SystemUtil.createTempFile(".txt");
					SystemUtil.copyFile(file, temp);
					FileResourceList fileList = feature.getModel().file();
					String fileTag = fileList.uniquetag("res");
					FileResource fres = (FileResource)fileList.create(fileTag);
					fres.resource(temp.getAbsolutePath());
	
					String importedstruct = "Sectionwise";
					String struct = feature.getString("struct");
					if ("grid".equals(struct))
						importedstruct = "Grid";
					else if ("spreadsheet".equals(struct))
						importedstruct = "Spreadsheet";
					
					feature
						.set("sourcetype", "model")
						.set("modelres", fileTag)
						.set("importedname", importedname)
						.set("importeddim", data.getArgs().length + "D")
						.set("importedstruct", importedstruct);				
				}
			}
			catch (IOException e) {
				throw new FlException(e);
			}
		}
		else {
			super.importData(feature);
		}
	}	
	
	@Override
	public String[][] getDependencies(PropFeature feature, HashMap<String, FunctionFeature> map, HashMap<String, String[][]> matrixMap) {

		String[] names = getFunctionNames(feature);
		if (names.length > 0 && matrixMap.containsKey(names[0]))
			return matrixMap.get(names[0]);

		ArrayList<String> expressions = new ArrayList<String>();

		if ("table".equals(FunctionBuilder.InterpolationData.getSource(feature))) {
			String[][] table = FunctionBuilder.InterpolationData.getTable(feature);
			for (int i = 0; i < table.length; i++)
				for (int j = 0; j < table[i].length; j++)
					expressions.add(table[i][j]);
		}
		
		if ("value".equals(FunctionBuilder.ExtrapolationData.getExtrapolation(feature)))
			expressions.add(FunctionBuilder.ExtrapolationData.getExtrapolationValue(feature));
		
		return resolveDependencies(names, expressions.toArray(new String[0]), new String[0], false, map, matrixMap);
	}

}

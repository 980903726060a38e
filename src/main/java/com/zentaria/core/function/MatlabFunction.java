/*
 * Builds one external MATLAB element from the function table loaded from the settings. The element
 * points at a native library under the application root and at the model's file path.
 */
package com.zentaria.core.function;

import com.zentaria.core.function.FunctionBuilder.ExternalAdvanced;
import com.zentaria.core.function.FunctionBuilder.ExternalClearFunctions;
import com.zentaria.core.function.FunctionBuilder.ExternalDerivatives;
import com.zentaria.core.function.FunctionBuilder.ExternalPlot;
import com.zentaria.model.element.ElExternalMatlab;
import com.zentaria.model.element.Element;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.systemutils.SystemUtil;

import java.util.Locale;

public class MatlabFunction extends ExternalFunction {
	public MatlabFunction(String tag) {
		super(tag);
	}

	@Override
	public String getDescription() {
		return "MATLAB";
	}

	@Override
	public String getShortName() {
		return "extm";
	}

	@Override
	protected FunctionPart[] createBuildingBlocks(PropFeature func) {
		return new FunctionPart[]{new ExternalClearFunctions(), new ExternalDerivatives(), new ExternalAdvanced(true), new ExternalPlot()};
	}

	@Override
	public Element[] getElement(PropFeature mec) {
		// This fills functionNames, functionArguments and derivatives, which are read below, so it
		// has to run first.
		loadFunctionTable(mec);
		// On Linux the path ends as <root>/lib/<arch in lower case>/flmatlab.so; Locale.ENGLISH
		// keeps the lowercasing independent of the default locale.
		String binaryPath = SystemUtil.getCsRoot()+"/lib/"+SystemUtil.getArchName().toLowerCase(Locale.ENGLISH)+"/flmatlab.";
		if (SystemUtil.isWindows) {
			binaryPath += "dll";
		} else if (SystemUtil.isMacOSX) {
			binaryPath += "dylib";
		} else {
			binaryPath += "so";
		}
		boolean alwaysUseFLCallback = mec.getBoolean("mincalls");
		String fileName = mec.getModel().getFilePath();
		// With no functions in the table the method returns an empty array instead of an element.
		if (functionNames.length == 0) {
		    return new Element[0];
		}
		ElExternalMatlab elem = new ElExternalMatlab(binaryPath, "", fileName, functionNames, functionArguments, derivatives, false, alwaysUseFLCallback);
		return new Element[]{elem};
	}
}

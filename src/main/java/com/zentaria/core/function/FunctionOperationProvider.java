/*
 * Maps an operation type and id to a concrete function operation and reports which function ids a
 * sequence may use. Only the FUNCTION type is served; for any other type both methods return null.
 */
package com.zentaria.core.function;

import com.zentaria.model.internal.MaterialModel;
import com.zentaria.model.internal.PropFeatureList;
import com.zentaria.model.operations.IOperation;
import com.zentaria.model.operations.IOperationProvider;
import com.zentaria.model.operations.OperationType;

import java.util.Locale;

public class FunctionOperationProvider implements IOperationProvider {

    @Override
    public String[] getAllowedSequenceOperations(OperationType operationType, PropFeatureList parentSequence) {
        if (operationType == OperationType.FUNCTION) {
            // Sequences inside a material model offer only analytic, piecewise and interpolation
            // functions, while all other containers get the full list of available names.
            if (parentSequence.getContainer() instanceof MaterialModel) {
                return new String[] {FunctionOperationID.ANALYTIC.toString(), FunctionOperationID.PIECEWISE.toString(),
                                     FunctionOperationID.INTERPOLATION.toString() };
            } else
                return FunctionOperationID.getAvailableNames();
        }
        return null;
    }

    @Override
    public IOperation create(OperationType optype, String opid) {
        if (!optype.equals(OperationType.FUNCTION))
            return null;
        // Locale.ENGLISH keeps upper-casing independent of the default locale; an id with no
        // matching constant makes valueOf throw IllegalArgumentException. The id is still passed
        // to the constructor as given.
        FunctionOperationID comopid = FunctionOperationID.valueOf(opid.toUpperCase(Locale.ENGLISH));
        switch (comopid) {
            case ANALYTIC:
                return new AnalyticFunction(opid);
            case ELEVATION:
                return new ElevationFunction(opid);
            case EXTERNAL:
                return new ExternalFunction(opid);
            case GAUSSIANPULSE:
                return new GaussianPulseFunction(opid);
            case IMAGE:
                return new ImageFunction(opid);
            case INTERPOLATION:
                return new FunctionInterpolation(opid);
            case MATLAB:
                return new MatlabFunction(opid);
            case PIECEWISE:
                return new PiecewiseFunction(opid);
            case RAMP:
                return new RampFunction(opid);
            case RANDOM:
                return new RandomFunction(opid);
            case RECTANGLE:
                return new RectangleFunction(opid);
            case STEP:
                return new StepFunction(opid);
            case TRIANGLE:
                return new TriangleFunction(opid);
            case WAVE:
                return new WaveformFunction(opid);
        }
        // Reached only for a constant that has no case above.
        return null;
    }

}

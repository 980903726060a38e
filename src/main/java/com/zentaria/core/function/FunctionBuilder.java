/*
 * Builds the property panels for function definitions from many FunctionPart subclasses. Each one
 * registers its settings into a PropertySet in collectProps, and many also offer static getters
 * that read the stored values back from a PropFeature by the same string keys. Those keys are the
 * contract between the two halves: renaming a key in collectProps without changing the matching
 * getter breaks the lookup. Props registered on a ChoiceProp under one of its values, rather than
 * on the PropertySet, are tied to that value, which is how settings such as extrapolation values
 * or smoothing zones are nested. PlotData.buildPlotData turns the plot-argument table, the
 * function's unit strings and an ExpressionEvaluator into a FunctionPlotData, and
 * AnalyticDataParams keeps that table in step with its argument list through a side effect.
 */
package com.zentaria.core.function;

import com.zentaria.core.props.StringProperty;
import com.zentaria.model.functions.FunctionPlotData;
import com.zentaria.model.internal.GeomSequence;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.physics.PhysicalQuantityID;
import com.zentaria.model.operations.ManyToOneEffect;
import com.zentaria.model.operations.OneToOneEffect;
import com.zentaria.model.properties.FrameCheck;
import com.zentaria.nativeutil.ExpressionUtil;
import com.zentaria.nativeutil.properties.AllowedValuesCheck;
import com.zentaria.nativeutil.properties.BooleanProp;
import com.zentaria.nativeutil.properties.ChoiceProp;
import com.zentaria.nativeutil.properties.CompositeCheck;
import com.zentaria.nativeutil.properties.DoubleProp;
import com.zentaria.nativeutil.properties.ExpressionMatrixCheck;
import com.zentaria.nativeutil.properties.FixedUnitCheck;
import com.zentaria.nativeutil.properties.FunctionNameCheck;
import com.zentaria.nativeutil.properties.IAnnotation;
import com.zentaria.nativeutil.properties.IntMinCheck;
import com.zentaria.nativeutil.properties.IntProp;
import com.zentaria.nativeutil.properties.IntRangeCheck;
import com.zentaria.nativeutil.properties.PropAnnotationInfo;
import com.zentaria.nativeutil.properties.Property;
import com.zentaria.nativeutil.properties.PropertyActivator;
import com.zentaria.nativeutil.properties.PropertySet;
import com.zentaria.nativeutil.properties.StringArrayProp;
import com.zentaria.nativeutil.properties.StringMatrixProp;
import com.zentaria.nativeutil.properties.StringProp;
import com.zentaria.nativeutil.properties.UnitCheck;
import com.zentaria.util.classes.CellDefaults;
import com.zentaria.util.classes.ExpressionEvaluator;
import com.zentaria.util.classes.FlFileTypes;
import com.zentaria.util.classes.exprparser.ExprParser;
import com.zentaria.util.exceptions.FlException;
import com.zentaria.util.interfaces.IUnitConverter;
import com.zentaria.util.methods.FlLocale;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Serves only as a namespace: it has no fields or instance methods of its own, and every member is
 * a static nested class, so no state is shared through the outer class.
 */
public class FunctionBuilder {

    /**
     * Band-filter panel with a lower and an upper limit, defaulting to -0.5 and 0.5. Both are
     * StringProps, so the getters return the raw text unevaluated, and a caller must evaluate it.
     */
    public static class BandFilterData extends FunctionPart {
        public BandFilterData() {
            super( "bandfilterdata", "Parameters" );
        }
        @Override
        public void collectProps( PropertySet props, PropFeature feature )
        {
            props.registerProp( new StringProp( "lower", "Lower_limit", "-0.5" ) );
            props.registerProp( new StringProp( "upper", "Upper_limit", "0.5" ) );
        }
        @Override
        public boolean isDefaultExpanded() { return true; }
        
        /**
         * Reads the value stored under the lower key; it must stay in step with the key registered
         * in collectProps above.
         */
        public static String getLowerLimit( PropFeature feature ) {
            return feature.getString( "lower" );
        }
        public static String getUpperLimit( PropFeature feature ) {
            return feature.getString( "upper" );
        }
    }

    /**
     * Ramp panel. Location and slope are plain string props, while cutoff is registered with a
     * OneToOneEffect on the feature and a false flag, unlike the true flag SmoothingActiveData
     * passes for its smooth prop.
     */
    public static class RampData extends FunctionPart {
        public RampData() {
            super( "rampdata", "Parameters" );
        }
        @Override
        public void collectProps( PropertySet props, PropFeature feature )
        {
            props.registerProp( new StringProp( "location", "Location", "0" ) );
            props.registerProp( new StringProp( "slope", "Slope", "1" ) );
            props.registerProp( new StringProp( "cutoff", "Cutoff", "1" ) , new OneToOneEffect( feature ), false );
        }
        @Override
        public boolean isDefaultExpanded() { return true; }

        public static String getLocation( PropFeature feature ) {
            return feature.getString( "location" );
        }
        public static String getSlope( PropFeature feature ) {
            return feature.getString( "slope" );
        }
        /**
         * Reads the cutoffactive key, which collectProps does not name itself, and is true only
         * when the text is exactly on, so On or an empty string give false.
         */
        public static boolean isCutoffActive( PropFeature feature ) {
            return( feature.getString( "cutoffactive" ).equals("on") );
        }
        public static String getCutoff( PropFeature feature ) {
            return feature.getString( "cutoff" );
        }
    }

    /**
     * Random-function panel. nargs must be at least 1 through IntMinCheck. The distribution choice
     * decides which spread parameter applies: uniformrange under uniform and normalsigma under
     * normal.
     */
    public static class RandomData extends FunctionPart {
        public RandomData() {
            super( "randomdata", "Parameters" );
        }
        @Override
        public void collectProps( PropertySet props, PropFeature feature )
        {
            IntMinCheck check = new IntMinCheck( 1 );
            props.registerProp( new IntProp("nargs", "Number_of_arguments", 1, check) );

            StringProp mean = new StringProp("mean", "Mean", "0");
            ChoiceProp type =
                new ChoiceProp( "type", "Distribution", "uniform",
                                 new String[] { "uniform", "normal" },
                                 new String[] { "Uniform", "Normal" },
                                 new ManyToOneEffect(feature, "type") );
            props.registerProp( type );
            // The same mean instance goes under both choices, so the mean stays visible and keeps
            // its value whichever distribution is picked.
            type.registerProp( "uniform", mean );
            type.registerProp( "normal", mean );
            type.registerProp( "uniform", new StringProp("uniformrange", "Range", "1") );
            type.registerProp( "normal", new StringProp("normalsigma", "Standard_deviation", "1") );
        }
        @Override
        public boolean isDefaultExpanded() { return true; }

        public static int getNargs( PropFeature feature ) {
            return feature.getInt( "nargs" );
        }
        /**
         * Returns the stored key, uniform or normal, not the display resource Uniform or Normal.
         */
        public static String getType( PropFeature feature ) {
            return feature.getString( "type" );
        }
        public static String getMean( PropFeature feature ) {
            return feature.getString( "mean" );
        }
        public static String getUniformRange( PropFeature feature ) {
            return feature.getString( "uniformrange" );
        }
        public static String getNormalSigma( PropFeature feature ) {
            return feature.getString( "normalsigma" );
        }
    }

    /**
     * Interpolation and extrapolation panel. The protected constructor lets subclasses such as
     * ImageColorScaling and ElevationExtrapolation use their own list name and separator, and both
     * of them replace collectProps entirely while still inheriting the getters below.
     */
    public static class ExtrapolationData extends FunctionPart {
        public ExtrapolationData() {
            super( "extraplationdata", "Interpolation_and_extrapolation" );
        }
        protected ExtrapolationData( String propListName, String precedingSeparator ) {
            super( propListName, precedingSeparator );
        }
        @Override
        public void collectProps( PropertySet props, PropFeature feature )
        {
            // vals and resources pair up by index, so neighbor is shown as Nearest_neighbor;
            // reordering one array without the other mislabels the choices.
            String[] vals = new String[] { "neighbor", "linear", "piecewisecubic", "cubicspline" };
            String[] resources = new String[] { "Nearest_neighbor", "Linear", "Piecewise_cubic", "Cubic_spline" };
            AllowedValuesCheck es = new AllowedValuesCheck( vals, resources );
            // interp is a StringProp limited by AllowedValuesCheck rather than a ChoiceProp, so it
            // has no dependent props. The default linear must be one of vals.
            props.registerProp( new StringProp( "interp", "Interpolation", "linear", es ) );
            ChoiceProp extrap =
                new ChoiceProp("extrap", "Extrapolation", "const",
                               new String[] { "const", "linear", "interior", "value" },
                               new String[] { "Constant", "Linear", "Nearest_function", "Specific_value" },
                               new ManyToOneEffect(feature, "extrap") );
            props.registerProp( extrap );
            // extrapvalue exists only under the value choice of extrap; with const, linear or
            // interior it is hidden.
            extrap.registerProp( "value", new StringProp("extrapvalue", "Value_outside_range", "0") );
        }
        @Override
        public boolean isDefaultExpanded() { return true; }

        public static String getInterpolation( PropFeature feature ) {
            return feature.getString( "interp" );
        }
        public static String getExtrapolation( PropFeature feature ) {
            return feature.getString( "extrap" );
        }
        /**
         * Only meaningful when getExtrapolation returns value, since that is the one choice
         * extrapvalue is registered under.
         */
        public static String getExtrapolationValue( PropFeature feature ) {
            return feature.getString( "extrapvalue" );
        }
    }

    /**
     * Gaussian pulse panel with location 0 and standard deviation 1 by default, both kept as
     * unevaluated strings.
     */
    public static class GaussianPulseData extends FunctionPart {
        public GaussianPulseData() {
            super( "gaussianpulsedata", "Parameters" );
        }
        @Override
        public void collectProps( PropertySet props, PropFeature feature )
        {
            props.registerProp( new StringProp( "location", "Location", "0" ) );
            props.registerProp( new StringProp( "sigma", "Standard_deviation", "1" ) );
        }
        @Override
        public boolean isDefaultExpanded() { return true; }

        public static String getLocation( PropFeature feature ) { return feature.getString( "location" ); }
        public static String getSigma( PropFeature feature ) { return feature.getString( "sigma" ); }
    }

    /**
     * Step panel: location defaults to 0 and the step goes from 0 to 1, all stored as strings.
     */
    public static class StepData extends FunctionPart {
        public StepData() {
            super( "stepdata", "Parameters" );
        }
        @Override
        public void collectProps( PropertySet props, PropFeature feature )
        {
            props.registerProp( new StringProp( "location", "Location", "0" ) );
            props.registerProp( new StringProp( "from", "From", "0" ) );
            props.registerProp( new StringProp( "to", "To", "1" ) );
        }
        @Override
        public boolean isDefaultExpanded() { return true; }

        public static String getLocation( PropFeature feature ) { return feature.getString( "location" ); }
        public static String getFrom( PropFeature feature ) { return feature.getString( "from" ); }
        public static String getTo( PropFeature feature ) { return feature.getString( "to" ); }
    }

    /**
     * Smoothing panel with a transition-zone size and two flags choosing whether to smooth at the
     * start and at the cutoff. It is collapsed by default, and no getters are defined, so callers
     * read smoothzone, smoothloc and smoothcutoff by key.
     */
    public static class SmoothingData extends FunctionPart {
        public SmoothingData() {
            super( "smoothingdata", "Smoothing" );
        }
        @Override
        public void collectProps( PropertySet props, PropFeature feature )
        {
            props.registerProp( new StringProp( "smoothzone", "Size_of_transition_zone", "0.1" ) );
            props.registerProp( new BooleanProp( "smoothloc", "Smooth_at_start", false ) );
            props.registerProp( new BooleanProp( "smoothcutoff", "Smooth_at_cutoff", false ) );
        }
        @Override
        public boolean isDefaultExpanded() { return false; }
    }

    /**
     * Alternative smoothing panel that uses the same smoothingdata list name and Smoothing
     * separator as SmoothingData but registers only a smooth prop, attached through a
     * OneToOneEffect with a true flag.
     */
    public static class SmoothingActiveData extends FunctionPart {
        public SmoothingActiveData() {
            super( "smoothingdata", "Smoothing" );
        }
        @Override
        public void collectProps( PropertySet props, PropFeature feature )
        {
            props.registerProp( new StringProp( "smooth", "Size_of_transition_zone", "0.1" ) , new OneToOneEffect( feature ), true );
        }
        @Override
        public boolean isDefaultExpanded() { return false; }

        /**
         * True only for the exact string on in smoothactive; any other text, including an empty
         * one, reads as inactive.
         */
        public static boolean isSmoothActive( PropFeature feature ) {
            return( feature.getString( "smoothactive" ).equals("on") );
        }
        public static String getSmooth( PropFeature feature ) {
            return feature.getString( "smooth" );
        }
    }

    /**
     * Image coordinate panel. An in-place flag drives a hidden boundsshown choice, and four bound
     * props hang under that choice's on value, so clearing In_place brings the bounds back into
     * view.
     */
    public static class ImageCoordinates extends FunctionPart {
        public ImageCoordinates() {
            super( "imagecoords", "Coordinates" );
        }
        @Override
        public void collectProps( PropertySet props, PropFeature feature )
        {
            final Property inPlacechk = new BooleanProp("inplace", "In_place", false);
            // Whenever In_place changes, boundsshown is written as its inverse: checked gives off,
            // which hides the bounds, and unchecked gives on.
            inPlacechk.addSideEffect( new PropertyActivator() {
                @Override
                public void activate( Property triggerProp )
                {
                    feature.set( "boundsshown", triggerProp.getBoolean() ? "off" : "on" );
                }
            } );
            props.registerProp( inPlacechk );
            String[] either = new String[] { "on", "off" };
            // The same array serves as both values and labels, and the HIDDEN widget means the
            // user never sets this choice directly; only the In_place side effect does.
            ChoiceProp boundsshown = new ChoiceProp("boundsshown", "Bounds shown", "on", either, either);
            boundsshown.annotate().setWidgetType( IAnnotation.WidgetType.HIDDEN );
            props.registerProp( boundsshown );

            // A single StringProperty bound to the argunit key is shared by all four DoubleProps,
            // so all bounds are read in the current argument unit.
            final StringProperty argUnit = new StringProperty( feature.getConverter(), feature, "argunit" );
            String[] axes = new String[] { "x", "y" };
            // The nested loops yield xmin, xmax, ymin and ymax with labels such as x_minimum. The
            // ternary gives 0 to each min and 1 to each max, so the default area is the unit
            // square.
            for( int j = 0; j < axes.length; ++j ) {
                String axis = axes[j];
                String[] minmaxes = new String[] { "min", "max" };
                for( int k = 0; k < minmaxes.length; ++k ) {
                    String minmax = minmaxes[k];
                    int defaultValue = minmax.equals("min") ? 0 : 1;
                    DoubleProp boundProp = 
                         new DoubleProp( axis + minmax, axis + "_" + minmax + "imum", defaultValue, argUnit );
                    // Ties each bound's check to argunit, so the allowed values are worked out
                    // again from the argument unit rather than fixed when the prop is built.
                    boundProp.getCheck().setAllowedValuesDependProps( new String[] { "argunit" } );
                    boundsshown.registerProp( "on", boundProp );
                }
            }
            props.registerProp( new BooleanProp("flipx", "Flip_horizontally", false) );
            props.registerProp( new BooleanProp("flipy", "Flip_vertically", false) );
        }
        @Override
        public boolean isDefaultExpanded() { return true; }
    }
    
    /**
     * Image clipping panel. Clipping is none by default, and choosing manual reveals four integer
     * pixel bounds.
     */
    public static class ImageClip extends FunctionPart {
        public ImageClip() {
            super( "imageclip", "Clipping" );
        }
        @Override
        public void collectProps( PropertySet props, PropFeature feature )
        {
            ChoiceProp clipping = 
                new ChoiceProp( "clipping", "Clipping", "none", new String[] { "none", "manual" }, 
                                       new String[] { "None", "Manual" });
            props.registerProp( clipping );

            // One CompositeCheck instance is shared by all four bounds: each value must be in px
            // and lie between 0 and Integer.MAX_VALUE, so negative pixel positions are refused.
            CompositeCheck ranges = new CompositeCheck();
            ranges.add( new FixedUnitCheck(feature.getConverter(), feature, "px") );
            ranges.add( new IntRangeCheck(0, Integer.MAX_VALUE) );
            
            String[] axes = new String[] { "x", "y" };
            for( int j = 0; j < axes.length; ++j ) {
                String axis = axes[j];
                String[] minmaxes = new String[] { "min", "max" };
                for( int k = 0; k < minmaxes.length; ++k ) {
                    String minmax = minmaxes[k];
                    // min bounds default to 0 and max bounds to 1000, so the default manual clip
                    // window runs from pixel 0 to 1000 on both axes.
                    int defaultValue = minmax.equals("min") ? 0 : 1000;
                    clipping.registerProp( "manual",
                            new IntProp( "clip" + axis + minmax, axis + "_" + minmax + "imum", defaultValue, ranges ) );
                }
            }
        }
    }

    /**
     * Panel for functions from an external library: a library path chosen with a file browser that
     * accepts any file type, followed by the shared functions table.
     */
    public static class ExternalDataFunctions extends FunctionPart {
        public ExternalDataFunctions() {
            super( "externaldata", "Functions" );
        }
        protected ExternalDataFunctions(String propListName, String precedingSeparator) {
            super( propListName, precedingSeparator );
        }
        @Override
        public void collectProps( PropertySet props, PropFeature feature )
        {
            Property libpath = new StringProp( "path", "Library", "" );
            props.registerProp( libpath );
            libpath.annotate().setFileBrowse( "Library_path", PropAnnotationInfo.BrowseOperation.OPEN,
                    new FlFileTypes.Type[] { FlFileTypes.Type.ANY } );
            addFunctionsProp( props );
        }
        @Override
        public boolean isDefaultExpanded() { return true; }
        
        /**
         * Builds the two-column funcs table, with columns Function and Arguments. Both columns are
         * editable expression columns, rows can be added and deleted, and IdentifierValidator
         * checks the entries. Subclasses reuse it so the table looks the same in every panel.
         */
        protected void addFunctionsProp( PropertySet props ) {
            StringMatrixProp funcsProp = new StringMatrixProp("funcs", "Functions", 2, new IdentifierValidator());
            PropAnnotationInfo.TableAnnotation info =
                new PropAnnotationInfo.TableAnnotation( new String[] { "Function", "Arguments" } )
                    .setWidth(150).setColumnWidths( new int[] { 70, 150 } ).setEditableColumns( new boolean[] { true, true } )
                    .allowAddRows().setColumnIndices( new int[] { 0, 1 } )
                    .allowDeleteRows().setExpressionColumns( new boolean[] { true, true } );
            funcsProp.annotate().setTable( info );
            props.registerProp( funcsProp );
        }
    }
    
    /**
     * Overrides collectProps without calling the parent, so no path prop is registered here.
     * Instead it adds a clear button, an automatic-clear flag and the inherited functions table,
     * under the same externaldata list name as the parent.
     */
    public static class ExternalClearFunctions extends ExternalDataFunctions {
        public ExternalClearFunctions() {
            super( "externaldata", "Functions" );
        }
        @Override
        public void collectProps( PropertySet props, PropFeature feature )
        {
            // The clear prop is a StringProp shown as a BUTTON; pressing it runs the
            // ClearFunctionsAction side effect, and the string itself only carries the widget.
            Property clearFunc = new StringProp("clear", "Clear_functions", "");
            clearFunc.annotate().setWidgetType(IAnnotation.WidgetType.BUTTON).setActionName( "clear_matlab_function" );
            clearFunc.addSideEffect( new ClearFunctionsAction() );
            props.registerProp( clearFunc );
            props.registerProp( new BooleanProp("clearsolve", "Clear_functions_automatically_before_solving", false) );
            
            addFunctionsProp( props );
        }
        @Override
        public boolean isDefaultExpanded() { return true; }
    }

    /**
     * Derivatives table with three editable expression columns: the function, the argument and the
     * partial derivative of that function with respect to that argument.
     */
    public static class ExternalDerivatives extends FunctionPart {
        public ExternalDerivatives() {
            super( "externalder", "Derivatives" );
        }
        @Override
        public void collectProps( PropertySet props, PropFeature feature )
        {
            StringMatrixProp dersProp = new StringMatrixProp("ders", "Arguments", 3);
            PropAnnotationInfo.TableAnnotation info =
                new PropAnnotationInfo
                    .TableAnnotation( new String[] { "Function", "Argument", "Partial_derivative" } )
                    .setWidth(150).setColumnWidths( new int[] { 70, 70, 150 } )
                    .setEditableColumns( new boolean[] { true, true, true } )
                    .allowAddRows().setColumnIndices( new int[] { 0, 1, 2 } )
                    .allowDeleteRows().setExpressionColumns( new boolean[] { true, true, true } );
            dersProp.annotate().setTable( info );
            props.registerProp( dersProp );
        }
    }

    /**
     * Plot ranges for external functions as a two-column table of lower and upper limits. It
     * starts with zero rows, and ExpressionMatrixCheck validates the cells; unlike PlotData, it
     * has no Argument column.
     */
    public static class ExternalPlot extends FunctionPart {
        public ExternalPlot() {
            super( "externalplot", "Plot_parameters" );
        }
        @Override
        public void collectProps( PropertySet props, PropFeature feature )
        {
            String[][] defaultValue = new String[0][2];
            StringMatrixProp plotargsProp =
                new StringMatrixProp("plotargs", "Arguments", defaultValue, 2, ExpressionMatrixCheck.create());
            PropAnnotationInfo.TableAnnotation info =
                new PropAnnotationInfo.TableAnnotation( new String[] { "Lower_limit", "Upper_limit" } );
            info.setWidth(100).setColumnWidths( new int[] { 80, 80 } ).setEditableColumns( new boolean[] { true, true } )
                .allowAddRows().allowDeleteRows();
            plotargsProp.annotate().setTable( info );
            props.registerProp( plotargsProp );
        }
    }

    /**
     * Advanced options for external functions. The constructor flag decides whether the init and
     * threadsafe props exist at all.
     */
    public static class ExternalAdvanced extends FunctionPart {
        private boolean skipInit;
        public ExternalAdvanced( boolean skipInit ) {
            super( "externaladv", "Advanced" );
            this.skipInit = skipInit;
        }
        @Override
        public void collectProps( PropertySet props, PropFeature feature )
        {
            // With skipInit true, only mincalls is registered, so code that reads init or
            // threadsafe must only run for panels built with skipInit false.
            if( !skipInit ) {
                props.registerProp( new StringProp("init", "Initialization_data", "") );
                props.registerProp( new BooleanProp("threadsafe", "Thread_safe", false) );
            }
            props.registerProp( new BooleanProp("mincalls", "Minimize_calls", true) );
        }
    }
    
    /**
     * Piecewise-function panel: the argument name, extrapolation and smoothing choices taken from
     * the nested enums, and an ordered table of intervals, each with its own function.
     */
    public static class Piecewise extends FunctionPart {
        public Piecewise() {
            super( "piecewisedata", "Parameters" );
        }
        @Override
        public void collectProps( PropertySet props, final PropFeature feature )
        {
            props.registerProp( new StringProp("arg", "Argument", "x") );

            // Values and labels are taken from Extrapolation in declaration order, so adding an
            // enum constant adds a choice automatically; the default constant must equal one of
            // the prop strings.
            List<String> extrapEnum = new ArrayList<String>();
            List<String> extrapResource = new ArrayList<String>();
            for( Extrapolation extrap: Extrapolation.values() ) {
                extrapEnum.add( extrap.prop );
                extrapResource.add( extrap.resource );
            }
            ChoiceProp extrapProp = 
                new ChoiceProp("extrap", "Extrapolation", "constant",
                               extrapEnum.toArray(new String[0]), extrapResource.toArray(new String[0]),
                               new ManyToOneEffect(feature, "extrap") );
            props.registerProp( extrapProp );
            // Only the value choice carries extrapvalue, matching getExtrapolationValue.
            extrapProp.registerProp( "value", new StringProp("extrapvalue", "Value_outside_range", "0") );

            List<String> smoothEnum = new ArrayList<String>();
            List<String> smoothResource = new ArrayList<String>();
            for( Smoothing smooth: Smoothing.values() ) {
                smoothEnum.add( smooth.prop );
                smoothResource.add( smooth.resource );
            }
            ChoiceProp smoothingProp = 
                new ChoiceProp("smooth", "Smoothing", "none",
                               smoothEnum.toArray(new String[0]), smoothResource.toArray(new String[0]),
                               new ManyToOneEffect(feature, "smooth") );
            props.registerProp( smoothingProp );
            StringProp smoothZone = new StringProp("smoothzone", "Relative_size_of_transition_zone", "0.1");
            // Registers one shared smoothZone instance under every smoothing choice except none.
            // With cont, contd1 or contd2 the same zone value shows and is kept when switching
            // between them.
            Iterator<String> it = smoothEnum.iterator();
            while( it.hasNext() ) {
                String val = it.next();
                if( !val.equals( Smoothing.NONE.prop ) )
                    smoothingProp.registerProp( val, smoothZone );
            }

            // add pieces table
            StringMatrixProp pieces = new StringMatrixProp("pieces", "Intervals", 3);
            // Three editable columns: Start, End and Function. Rows can be added and deleted,
            // setRowOrdered marks the row order as meaningful, and new cells start as empty
            // strings.
            PropAnnotationInfo.TableAnnotation info =
                new PropAnnotationInfo
                   .TableAnnotation( new String[] { "Start", "End", "Function" } )
                   .setWidth(200).setColumnWidths( new int[] { 40, 40, 150 } ).setEditableColumns( new boolean[] { true, true, true } )
                   .allowAddRows().setColumnIndices( new int[] { 0, 1, 2 } ).allowDeleteRows();
            pieces.annotate().setTable( info );
            pieces.annotate().setRowOrdered();
            pieces.annotate().setCellDefaults( new CellDefaults().setDefaultValue("") );
            props.registerProp( pieces );
        }
        @Override
        public boolean isDefaultExpanded() { return true; }

        public static String getArgument( PropFeature feature ) {
            return feature.getString( "arg" );
        }

        /**
         * prop is the value stored in the feature and compared in getExtrapolation; resource is
         * the display key passed to the ChoiceProp.
         */
        public static enum Extrapolation {
            CONSTANT( "constant", "Constant" ),
            NONE( "none", "None" ),
            INTERIOR( "interior", "Nearest_function" ),
            VALUE( "value", "Specific_value" ),
            PERIODIC( "periodic", "Periodic" );
            
            Extrapolation( String prop, String resource ) {
                this.prop = prop;
                this.resource = resource;
            }
            
            public String prop;
            public String resource;
        }
        
        /**
         * Smoothing levels from none up to a continuous second derivative; NONE.prop is the one
         * value that gets no transition-zone prop.
         */
        public static enum Smoothing {
            NONE( "none", "No_smoothing" ),
            CONT( "cont", "Continuous_function" ),
            CONTD1( "contd1", "Continuous_first_derivative" ),
            CONTD2( "contd2", "Continuous_second_derivative" );
            
            Smoothing( String prop, String resource ) {
                this.prop = prop;
                this.resource = resource;
            }

            public String prop;
            public String resource;
        }
        
        /**
         * Linear scan over all constants matching the stored string against prop, so periodic
         * gives PERIODIC. It returns null when nothing matches, and callers must handle that case.
         */
        public static Extrapolation getExtrapolation( PropFeature feature ) {
            String extrapString = feature.getString( "extrap" );
            Extrapolation extrapEnum = null;
            for( Extrapolation extrap: Extrapolation.values() ) {
                if( extrapString.equals( extrap.prop ) )
                    extrapEnum = extrap;
            }
            return extrapEnum;
        }
        
        /**
         * Same lookup as getExtrapolation over Smoothing, for example contd1 gives CONTD1; it
         * returns null for an unknown string.
         */
        public static Smoothing getSmoothing( PropFeature feature ) {
            String smoothingString = feature.getString( "smooth" );
            Smoothing smoothingEnum = null;
            for( Smoothing smoothing: Smoothing.values() ) {
                if( smoothingString.equals( smoothing.prop ) )
                    smoothingEnum = smoothing;
            }
            return smoothingEnum;
        }
        
        public static String getSmoothingZone( PropFeature feature ) {
            return feature.getString( "smoothzone" );
        }
        
        public static String getExtrapolationValue( PropFeature feature ) {
            return feature.getString( "extrapvalue" );
        }

        /**
         * Returns the stored matrix as it is, blank rows included; InterpolationData.getTable is
         * the variant that drops blank rows.
         */
        public static String[][] getPieces( PropFeature feature ) {
            return feature.getStringMatrix( "pieces" );
        }
        
    }

    /**
     * Waveform panel. The type choice defaults to sine, and frequency, phase and amplitude are
     * always present. The smoothing on/off choice is never registered on props directly, only
     * under the sawtooth, square and triangle choices.
     */
    public static class Wave extends FunctionPart {
        public Wave() {
            super( "wavedata", "Parameters" );
        }
        @Override
        public void collectProps( PropertySet props, PropFeature feature )
        {
            List<String> typeEnum = new ArrayList<String>();
            List<String> typeResource = new ArrayList<String>();
            for( Type type: Type.values() ) {
                typeEnum.add( type.prop );
                typeResource.add( type.resource );
            }
            ChoiceProp typeProp =
                new ChoiceProp("type", "Type", "sine", 
                        typeEnum.toArray(new String[0]), typeResource.toArray(new String[0]),
                           new ManyToOneEffect( feature, "type" ) );
            props.registerProp( typeProp );
            props.registerProp( new StringProp("freq", "Angular_frequency", "1") );
            props.registerProp( new StringProp("phase", "Phase", "0") );
            props.registerProp( new StringProp("amplitude", "Amplitude", "1") );
            ChoiceProp smoothProp = 
                new ChoiceProp("smoothactive", "Smoothing", "on",
                                  new String[] { "on", "off" }, new String[] { "On", "Off" },
                                  new ManyToOneEffect( feature, "smoothactive" ) );
            // The loop attaches one smoothProp instance to each of the three non-sine types, so
            // switching among them keeps the smoothing setting, while sine shows none.
            String[] masks = new String[] { "sawtooth", "square", "triangle" };
            for( int j = 0; j < masks.length; ++j )
                typeProp.registerProp( masks[j], smoothProp );
            // The transition-zone size is nested one level deeper, visible only when smoothing is
            // on under a non-sine type.
            smoothProp.registerProp( "on", new StringProp("smooth", "Size_of_transition_zone", "0.1") );
        }
        @Override
        public boolean isDefaultExpanded() { return true; }
        
        public static enum Type {
            SAWTOOTH( "sawtooth", "Sawtooth" ),
            SINE( "sine", "Sine" ),
            SQUARE( "square", "Square" ),
            TRIANGLE( "triangle", "Triangle" );
            
            Type( String prop, String resource ) {
                this.prop = prop;
                this.resource = resource;
            }
            
            public String prop;
            public String resource;
        }
        
        /**
         * Maps the stored type string to its enum constant by scanning Type, so square gives
         * SQUARE. It returns null when nothing matches.
         */
        public static Type getType( PropFeature feature ) {
            String typeString = feature.getString( "type" );
            Type typeEnum = null;
            for( Type type: Type.values() ) {
                if( typeString.equals( type.prop ) )
                    typeEnum = type;
            }
            return typeEnum;
        }
        
        public static String getFrequency( PropFeature feature )
            { return feature.getString( "freq" ); }
        public static String getPhase( PropFeature feature ) 
            { return feature.getString( "phase" ); }
        public static String getAmplitude( PropFeature feature ) 
            { return feature.getString( "amplitude" ); }

        /**
         * Checks the type as well as the flag, because smoothactive may still be on after
         * switching to sine. For example, sine with on gives false, square with on gives true, and
         * square with off gives false.
         */
        public static boolean isSmoothingActive( PropFeature feature ) {
            String typeString = feature.getString( "type" );
            return ( !"sine".equals( typeString ) && 
                     feature.getString( "smoothactive" ).equals("on") );
        }
        public static String getSmooth( PropFeature feature ) {
            return feature.getString( "smooth" );
        }
    }

    /**
     * Unit panel with an argument unit and a function unit, both empty by default. One
     * UnitValidator instance checks both fields.
     */
    public static class UnitsData extends FunctionPart {
        public UnitsData() {
            super( "units", "Units" );
        }
        @Override
        public void collectProps( PropertySet props, PropFeature feature )
        {
            UnitCheck unitValidator =
                    new UnitValidator( feature.getConverter(), feature );
            props.registerProp( new StringProp("argunit", "Arguments", "", unitValidator) );
            props.registerProp( new StringProp("fununit", "Function", "", unitValidator) );
        }
        @Override
        public boolean isDefaultExpanded() { return true; }
    }

    /**
     * Periodic-extension panel, collapsed and off by default. The lower and upper period limits, 0
     * and 1, appear only under on.
     */
    public static class PeriodicData extends FunctionPart {
        public PeriodicData() {
            super( "periodicdata", "Periodic_extension" );
        }
        @Override
        public void collectProps( PropertySet props, PropFeature feature )
        {
            ChoiceProp periodic =
                new ChoiceProp("periodic", "Make_periodic", "off",
                               new String[] { "on", "off" }, new String[] { "On", "Off" },
                               new ManyToOneEffect(feature, "periodic" ) );
            props.registerProp( periodic );

            periodic.registerProp( "on", new StringProp("periodiclower", "Lower_limit", "0") );
            periodic.registerProp( "on", new StringProp("periodicupper", "Upper_limit", "1") );
        }
        @Override
        public boolean isDefaultExpanded() { return false; }
        
        /**
         * Comparing the literal first makes a null stored value read as not periodic instead of
         * throwing.
         */
        public static boolean isPeriodic( PropFeature feature )
            { return "on".equals( feature.getString( "periodic" ) ); }
        public static String getPeriodicLower( PropFeature feature )
            { return feature.getString( "periodiclower" ); }
        public static String getPeriodicUpper( PropFeature feature )
            { return feature.getString( "periodicupper" ); }
    }

    /**
     * Plot-parameter panel. The constructor flag decides whether a plot function name field
     * exists, and argumentNames pre-fills the argument column of the range table.
     */
    public static class PlotData extends FunctionPart {
        public PlotData( boolean hasPlotFunctionName, String[] argumentNames ) {
            super( "plotdata", "Plot_parameters" );
            this.hasPlotFunctionName = hasPlotFunctionName;
            this.argumentNames = argumentNames;
        }
        @Override
        public void collectProps( PropertySet props, PropFeature feature ) {
            // Without this field plotfuncname is never registered, so buildPlotData must then get
            // an explicitFuncName.
            if( hasPlotFunctionName )
                props.registerProp( new StringProp("plotfuncname", "Function_name", "") );
            String[][] defaultValue;
            // One row per argument name with blank bounds, so argumentNames {x, t} gives {{x, "",
            // ""}, {t, "", ""}}. A null array gives a table with no rows and three columns.
            if( argumentNames != null ) {
                defaultValue = new String[argumentNames.length][3];
                for( int i = 0; i < argumentNames.length; ++i ) {
                    defaultValue[i][0] = argumentNames[i];
                    for( int j = 1; j < 3; ++j ) defaultValue[i][j] = "";
                }
            } else
                defaultValue = new String[0][3];
            StringMatrixProp plotargsProp =
                new StringMatrixProp("plotargs", "Arguments", defaultValue, 3, ExpressionMatrixCheck.create());
            PropAnnotationInfo.TableAnnotation info = new PropAnnotationInfo
                .TableAnnotation( new String[] { "Argument", "Lower_limit", "Upper_limit" } )
                .setWidth(100).setColumnWidths( new int[] { 80, 80, 80 } ).setEditableColumns( new boolean[] { true, true, true } )
                .allowAddRows().allowDeleteRows();
            plotargsProp.annotate().setTable( info );
            props.registerProp( plotargsProp );
        }
        @Override
        public boolean isDefaultExpanded() { return false; }

        /**
         * Checks that each function argument has exactly one range row, works out each argument's
         * unit, converts bounds given with units, and evaluates each bound to a double. Each
         * problem is reported as an FlException carrying the argument name, and bound failures are
         * wrapped with the evaluator's exception as the cause.
         */
        public static FunctionPlotData buildPlotData( PropFeature feature, ExpressionEvaluator evaluator, String[] funcArguments, String explicitFuncName ) {
            String funcName;
            // An explicit name wins; otherwise the name comes from plotfuncname, which only exists
            // when the panel was built with hasPlotFunctionName.
            if( explicitFuncName != null )
                funcName = explicitFuncName;
            else
                funcName = feature.getString( "plotfuncname" );
            String[][] plotargs = feature.getStringMatrix( "plotargs" );

            // argNames, lowerBounds, upperBounds and argUnits run in parallel with funcArguments,
            // index for index.
            String[] argNames = new String[ funcArguments.length ];
            double[] lowerBounds = new double[ funcArguments.length ];
            double[] upperBounds = new double[ funcArguments.length ];

            String xLabel = null;

            // Rejects a repeated argument before any range lookup, so funcArguments {x, x} fails
            // with Duplicate_function_argument for x.
            HashSet<String> funcArgMap = new HashSet<String>();
            for( String funcArgument : funcArguments ) {
                if( funcArgMap.contains( funcArgument ) ) {
                    FlException e = new FlException( "Duplicate_function_argument" );
                    e.addParameterPair( "Argument", funcArgument );
                    throw e;
                }
                funcArgMap.add( funcArgument );
            }

            String[] argUnits = new String[ funcArguments.length ];
            String funUnit = null;
            // The feature's operation must be a FunctionOperation, or the cast throws. From the
            // first row of the unit table, column 1 holds a comma-separated argument unit list and
            // column 2 the function unit; a blank cell means no unit.
            String[][] functionUnits = ( (FunctionOperation)feature.getOperation() ).getFunctionUnits( feature );
            String[] allArgUnits = new String[0];
            // Splitting gives raw pieces, so "m, s" becomes m and " s"; the trim at each use
            // removes the space.
            if( functionUnits.length > 0 && functionUnits[0][1].length() > 0 )
                allArgUnits = functionUnits[0][1].split(",");
            if( functionUnits.length > 0 && functionUnits[0][2].length() > 0 )
                funUnit = functionUnits[0][2];

            // Declared outside the loop so a unit carries over to later arguments that have no
            // unit of their own.
            String argUnit = null;
            for( int i = 0; i < funcArguments.length; ++i ) {
                int rangeSpecIdx = -1;
                // Scans every plotargs row for this argument: no match throws
                // No_range_set_for_argument, and a second match throws
                // Duplicate_argument_in_plot_parameters. Rows naming anything that is not a
                // function argument are ignored.
                for( int j = 0; j < plotargs.length; ++j ) {
                    if( funcArguments[i].equals( plotargs[j][0] ) ) {
                        if( rangeSpecIdx >= 0 ) {
                            FlException e = new FlException( "Duplicate_argument_in_plot_parameters" );
                            e.addParameterPair( "Argument", funcArguments[i] );
                            throw e;
                        }
                        rangeSpecIdx = j;
                    }
                }
                if( rangeSpecIdx < 0 ) {
                    FlException e = new FlException( "No_range_set_for_argument" );
                    e.addParameterPair( "Argument", funcArguments[i] );
                    throw e;
                }

                argNames[i] = funcArguments[i];
                // Carry-forward example: units m with arguments x, y, z give m for all three.
                // Units ",s" with x, y split into "" and s, so x gets null and y gets s.
                if( allArgUnits.length > i && allArgUnits[i].trim().length() > 0 )
                    argUnit = allArgUnits[i].trim();   // set for further args even if they have no units.                   
                argUnits[i] = argUnit;

                String lowerRangeSpec = plotargs[rangeSpecIdx][1];
                String upperRangeSpec = plotargs[rangeSpecIdx][2];

                // A single given bound is copied to the other side, so the row {x, "", 5} plots x
                // from 5 to 5.
                if( lowerRangeSpec.trim().length() == 0 ) lowerRangeSpec = upperRangeSpec;
                else if( upperRangeSpec.trim().length() == 0 ) upperRangeSpec = lowerRangeSpec;
                else if( !upperRangeSpec.equals( lowerRangeSpec ) ) {
                    if( argUnit != null && xLabel == null )
                        xLabel = funcArguments[i] + " (" + argUnit + ")";
                }

                try {
                    // A bound containing a bracketed unit is rewritten so it is expressed in the
                    // argument's unit before numeric evaluation. For example, 2[cm] for an
                    // argument in m is passed as (2[cm])[1/(m)]; without a unit, or without a
                    // bracket, the text goes to the evaluator as it is.
                    if( argUnit != null && lowerRangeSpec.lastIndexOf('[') >= 0 )
                        lowerRangeSpec = ExpressionUtil.evaluate( "(" + lowerRangeSpec + ")[1/(" + argUnit + ")]", feature.getConverter(), new boolean[] { true } );
                    // The evaluator produces the double. A failure in either the unit step or this
                    // call is rethrown as Invalid_lower_bound with the original exception as the
                    // cause.
                    lowerBounds[i] = evaluator.evaluate(lowerRangeSpec);
                } catch( FlException e1 ) {
                    throw new FlException( "Invalid_lower_bound", e1 );
                }

                try {
                    // Same unit handling and evaluation as the lower bound, reported as
                    // Invalid_upper_bound on failure.
                    if( argUnit != null && upperRangeSpec.lastIndexOf('[') >= 0 )
                        upperRangeSpec = ExpressionUtil.evaluate( "(" + upperRangeSpec + ")[1/(" + argUnit + ")]", feature.getConverter(), new boolean[] { true } );
                    upperBounds[i] = evaluator.evaluate(upperRangeSpec);
                } catch( FlException e1 ) {
                    throw new FlException( "Invalid_upper_bound", e1 );
                }
            }

            // The title suffix is set only when a function unit exists, but setFunUnit and
            // setArgUnits always run, so the plot data may carry a null function unit and null
            // entries in argUnits.
            FunctionPlotData plotData = new FunctionPlotData( funcName, argNames, lowerBounds, upperBounds );
            if( xLabel != null )
                plotData.setXLabel( xLabel );
            if( funUnit != null )
                plotData.setTitleSuffix( " (" + funUnit + ")" );
            plotData.setFunUnit( funUnit );
            plotData.setArgUnits( argUnits );
            return plotData;
        }

        private final boolean hasPlotFunctionName;
        private final String[] argumentNames;
    }

    /**
     * Image-file panel. A hidden sourcetype choice, user by default, switches between model-held
     * data, which shows read-only details and an export field, and a user file field that imports
     * on selection.
     */
    public static class ImageFile extends FunctionPart {
        public ImageFile() {
            super( "imagefile", "File" );
        }
        @Override
        public void collectProps( PropertySet props, PropFeature feature )
        {
            ChoiceProp source =
                new ChoiceProp("sourcetype", "Type", "user", new String[] { "model", "user" }, 
                                           new String[] { "Model", "User" });
            source.annotate().setWidgetType( IAnnotation.WidgetType.HIDDEN ).hideLabel();
            props.registerProp( source );

            // model
            Property modelSource = new StringProp("modelres", "Model resource", "");
            // The model branch shows the resource name read-only and the imported file name, width
            // and height as plain labels; none of them are edited here.
            modelSource.annotate().setReadOnly().hideLabel();
            source.registerProp( "model", modelSource );
            modelSource = new StringProp("importedname", "Filename", "");
            modelSource.annotate().setWidgetType( IAnnotation.WidgetType.LABEL).setLabel( "Data_imported_into_model" );
            source.registerProp( "model", modelSource );
            modelSource = new StringProp("importedwidth", "Width", "");
            modelSource.annotate().setWidgetType( IAnnotation.WidgetType.LABEL );
            source.registerProp( "model", modelSource );
            modelSource = new StringProp("importedheight", "Height", "");
            modelSource.annotate().setWidgetType( IAnnotation.WidgetType.LABEL );
            source.registerProp( "model", modelSource );
            modelSource = new StringProp("exportfilename", "Filename", "");
            // The export field browses for a save location among imageTypes, and its ExportAction
            // side effect runs under the function_export action name.
            modelSource.annotate().setLabel( "Export" ).setFileBrowse( "Image", PropAnnotationInfo.BrowseOperation.SAVE, imageTypes ).setActionName( "function_export" );
            modelSource.addSideEffect( new ExportAction() );
            source.registerProp( "model", modelSource );

            // user
            Property userSource = new StringProp("filename", "Filename", "");
            // The user field opens among the same image types, and ImportAction runs as its side
            // effect under the function_import action name.
            userSource.annotate().setFileBrowse( "Image", PropAnnotationInfo.BrowseOperation.OPEN, imageTypes );
            userSource.annotate().setActionName( "function_import" );
            userSource.addSideEffect( new ImportAction() );
            source.registerProp( "user", userSource );
        }
        @Override
        public boolean isDefaultExpanded() { return true; }
        
        /**
         * One public static array shared by both browse fields; PNG, JPEG, GIF, BMP and TIFF are
         * the offered formats.
         */
        public static FlFileTypes.Type[] imageTypes = new FlFileTypes.Type[] { FlFileTypes.Type.PNG, FlFileTypes.Type.JPEG,
                FlFileTypes.Type.GIF, FlFileTypes.Type.BMP, FlFileTypes.Type.TIFF };
    }

    /**
     * Color-scaling panel for images. It replaces the parent's collectProps without calling it but
     * keeps the interp, extrap and extrapvalue keys, so the inherited getters still work.
     * Interpolation here allows only neighbor and linear.
     */
    public static class ImageColorScaling extends ExtrapolationData {
        public ImageColorScaling() {
            super( "imagecolor", "Color_scaling" );
        }
        @Override
        public void collectProps( PropertySet props, PropFeature feature )
        {
            ChoiceProp scaling =
                new ChoiceProp("scaling", "Scaling", "automatic",
                               new String[] { "automatic", "manual" }, new String[] { "Automatic", "Manual" });
            props.registerProp( scaling );

            // The manual expression default averages the r, g and b values and is shown only when
            // scaling is manual.
            scaling.registerProp( "manual", new StringProp("manualexpr", "Expression", "(r+g+b)/3") );

            String[] vals = new String[] { "neighbor", "linear" };
            String[] resources = new String[] { "Nearest_neighbor", "Linear" };
            AllowedValuesCheck es = new AllowedValuesCheck( vals, resources );
            props.registerProp( new StringProp( "interp", "Interpolation", "linear", es ) );
            ChoiceProp extrap =
                new ChoiceProp("extrap", "Extrapolation", "const",
                               new String[] { "const", "linear", "interior", "value" },
                               new String[] { "Constant", "Linear", "Nearest_function", "Specific_value" },
                               new ManyToOneEffect(feature, "extrap") );
            props.registerProp( extrap );
            extrap.registerProp( "value", new StringProp("extrapvalue", "Value_outside_range", "0") );
        }
    }

    /**
     * Advanced panel with one flag saying the function may give complex output for real arguments;
     * it is collapsed by default.
     */
    public static class AdvancedOptions extends FunctionPart {
        public AdvancedOptions() {
            super( "advanceddata", "Advanced" );
        }         
        @Override
        public void collectProps( PropertySet props, PropFeature feature )
        {
            props.registerProp( new BooleanProp("complex", "May_produce_complex_output_for_real_arguments", false) );
        }
        @Override
        public boolean isDefaultExpanded() { return false; }
        
        public static boolean isComplex( PropFeature feature )
        {
            return feature.getBoolean( "complex" );
        }
    }

    /**
     * Analytic-function panel: an expression, its argument list, and a choice between automatic
     * and manual derivatives, where the manual choice shows a per-argument derivative table.
     */
    public static class AnalyticDataParams extends FunctionPart {
        public AnalyticDataParams() {
            super( "analyticdata", "Parameters" );
        }
        @Override
        public void collectProps( final PropertySet props, final PropFeature feature )
        {
            props.registerProp( new StringProp("expr", "Expression", "x") );
            Property argsProp =
                new StringArrayProp("args", "Arguments", "x");
            // refills the plot arguments from the new argument list while no bounds have been entered
            class PlotArgUpdater implements PropertyActivator {
                /**
                 * Runs each time the argument list changes. It rebuilds plotargs only if every
                 * lower and upper bound cell is empty, so ranges the user has typed are never
                 * overwritten. A missing plotargs matrix also counts as empty.
                 */
                @Override
                public void activate(Property triggerProp) {
                    String[][] plotargs = feature.getStringMatrix( "plotargs" );
                    boolean allBoundsEmpty = true;
                    if( plotargs != null )
                        for( int row = 0; row < plotargs.length; ++row )
                            for( int col = 1; col < 3; ++col )
                                if( plotargs[row][col].length() > 0 )
                                    allBoundsEmpty = false;
                    if( allBoundsEmpty ) {
                        String[] args = triggerProp.getStringArray();
                        // One new row per argument with blank bounds: args {x, y} give {{x, "",
                        // ""}, {y, "", ""}}, replacing any old rows, including ones for removed
                        // arguments.
                        String[][] newPlotArgs = new String[ args.length ][3];
                        for( int row = 0; row < args.length; ++row ) {
                            newPlotArgs[row][0] = args[row];
                            for( int col = 1; col < 3; ++col )
                                newPlotArgs[row][col] = "";
                        }
                        feature.set( "plotargs", newPlotArgs );
                    }
                }
            }
            argsProp.addSideEffect( new PlotArgUpdater() );
            props.registerProp( argsProp );
            // argders is registered only under the manual choice, not on props, so the derivative
            // table exists only with manual derivatives.
            ChoiceProp dermethod = new ChoiceProp( "dermethod", "Derivatives", "automatic", new String[] { "automatic", "manual" }, new String[] { "Automatic", "Manual" } );
            props.registerProp( dermethod );
            Property argders = new StringMatrixProp("argders", "Arguments", 2);
            PropAnnotationInfo.TableAnnotation info = new PropAnnotationInfo
                .TableAnnotation( new String[] { "Argument", "Partial_derivative" } )
                .setWidth(200).setColumnWidths( new int[] { 70, 150 } ).setEditableColumns( new boolean[] { true, true } )
                .allowAddRows().setColumnIndices( new int[] { 0, 1 } )
                .allowDeleteRows().setExpressionColumns( new boolean[] { true, true } );
            argders.annotate().setTable( info );
            dermethod.registerProp("manual", argders);
        }
        @Override
        public boolean isDefaultExpanded() { return true; }
        
        public static String getExpression( PropFeature feature )
            { return feature.getString( "expr" ); }
        public static String[] getArguments( PropFeature feature )
            { return feature.getStringArray( "args" ); }
        /**
         * Returns null for automatic derivatives. Otherwise it returns one entry per argument,
         * defaulting to "0", set from argders rows by matching names; a later row for the same
         * argument overwrites an earlier one, and rows naming unknown arguments are ignored. For
         * example, args {x, y} with ders {{y, 2*y}} give {0, 2*y}.
         */
        public static String[] getArgumentDerivatives( PropFeature feature ) {
            if( "automatic".equals(feature.getString("dermethod")) ) return null;
            String[] args = feature.getStringArray( "args" );
            String[][] ders = feature.getStringMatrix( "argders" );
            String[] argDers = new String[ args.length ];
            Arrays.fill( argDers, "0" );
            for( int j = 0; j < ders.length; ++j ) {
                String arg = ders[j][0];
                String val = ders[j][1];
                for( int k = 0; k < args.length; ++k )
                    if( args[k].equals(arg) )
                        argDers[k] = val;
            }
            return argDers;
        }
    }

    /**
     * Interpolation-function panel. A hidden sourcetype separates model-held data from user data,
     * which comes either from a file, with a format, an argument count and a functions table, or
     * from an inline value table with an optional inverse. functionName sets the default names
     * throughout.
     */
    public static class InterpolationData extends FunctionPart {
        public InterpolationData( String functionName ) {
            super( "interpolationdata", "Parameters" );
            this.functionName = functionName;
        }
        @Override
        public void collectProps( PropertySet props, final PropFeature feature )
        {
            ChoiceProp source =
                new ChoiceProp("sourcetype", "Type", "user", new String[] { "model", "user" }, 
                                           new String[] { "Model", "User" });
            source.annotate().setWidgetType( IAnnotation.WidgetType.HIDDEN ).hideLabel();
            props.registerProp( source );

            // Model-held data shows its resource, the imported file name, data type and dimension
            // as read-only or label widgets, plus an export field whose ExportAction saves any
            // file type.
            Property modelSource = new StringProp("modelres", "Model resource", "");
            modelSource.annotate().setReadOnly().hideLabel();
            source.registerProp( "model", modelSource);
            modelSource = new StringProp("importedname", "Filename", "");
            modelSource.annotate().setWidgetType( IAnnotation.WidgetType.LABEL).setLabel( "Data_imported_into_model" );
            source.registerProp( "model", modelSource );
            modelSource = new StringProp("importedstruct", "Data_type", "");
            modelSource.annotate().setWidgetType( IAnnotation.WidgetType.LABEL );
            source.registerProp( "model", modelSource );
            modelSource = new StringProp("importeddim", "Dimension", "");
            modelSource.annotate().setWidgetType( IAnnotation.WidgetType.LABEL );
            source.registerProp( "model", modelSource );
            modelSource = new StringProp("exportfilename", "Filename", "");
            modelSource.annotate().setLabel( "Export" ).setFileBrowse( "Data", PropAnnotationInfo.BrowseOperation.SAVE,
                    new FlFileTypes.Type[] { FlFileTypes.Type.ANY } ).setActionName( "function_export" );
            modelSource.addSideEffect( new ExportAction() );
            source.registerProp( "model", modelSource );

            // user
            ChoiceProp fileOrTable = 
                new ChoiceProp( "source", "Data_source", "table",
                                  new String[] { "file", "table" }, new String[] { "File", "Table" },
                                  new ManyToOneEffect(feature, "source") );
            // The file-or-table choice exists only under the user source and defaults to table.
            source.registerProp( "user", fileOrTable );
            Property filename = new StringProp("filename", "Filename", "");
            // The filename gets two side effects, GridStructureDetector and then ImportAction, and
            // is only visible when the source is file.
            filename.addSideEffect( new GridStructureDetector(feature) );
            filename.annotate().setFileBrowse( "Interpolation_data", PropAnnotationInfo.BrowseOperation.OPEN, 
                new FlFileTypes.Type[] { FlFileTypes.Type.GRID_DATA, FlFileTypes.Type.SECTIONWISE_DATA,
                        FlFileTypes.Type.SPREADSHEET_DATA, FlFileTypes.Type.ANY } );
            filename.annotate().setActionName( "function_import" );
            filename.addSideEffect( new ImportAction() );
            fileOrTable.registerProp( "file", filename );
            ChoiceProp structProp =
                new ChoiceProp("struct", "Data_format", "spreadsheet",
                               new String[] { "grid", "sectionwise", "spreadsheet" },
                               new String[] { "Grid", "Sectionwise", "Spreadsheet" },
                               new ManyToOneEffect(feature, "struct") );
            fileOrTable.registerProp( "file", structProp );
            // the enum constants' strings serve as the stored values
            ChoiceProp defvars =
                new ChoiceProp("defvars", "Use_space_coordinates_as_arguments", "off",
                               new String[] { BooleanProp.OnOff.b.toString(), BooleanProp.OnOff.a.toString() },
                               new String[] { BooleanProp.OnOff.b.toString(), BooleanProp.OnOff.a.toString() });
            // frame is tied to the defvars value given by OnOff.a. FrameCheck is built with a null
            // GeomSequence, and the default frame is spatial.
            defvars.registerProp(
                    BooleanProp.OnOff.a.toString(),
                    new StringProp("frame", "Frame", "spatial", new FrameCheck((GeomSequence)null) ) );
            props.registerProp( defvars );
            // nargs appears only for the spreadsheet format, limited by IntRangeCheck to 1 through
            // 3, and its default is passed as the text "1".
            structProp.registerProp( "spreadsheet", new IntProp( "nargs", "Number_of_arguments", "1", new IntRangeCheck(1, 3) ) );

            // The default functions table has one row, the default function name at position 1 in
            // the file; for a name int1 that row is {int1, 1}.
            String[][] defaultFunc = new String[][] { { functionName, "1" } };
            StringMatrixProp functionsTable = new StringMatrixProp("funcs", "Functions", defaultFunc, 2,
                                                                    new IdentifierValidator() );
            PropAnnotationInfo.TableAnnotation info =
                new PropAnnotationInfo
                   .TableAnnotation( new String[] { "Function_name", "Position_in_file" } )
                   .setWidth(125).setColumnWidths( new int[] { 80, 80 } ).setEditableColumns( new boolean[] { true, true } )
                   .allowAddRows().allowDeleteRows();
            functionsTable.annotate().setTable( info ).setLabel( "Functions" ).setCellDefaults( new CellDefaults().setDefaultValue("") );
            fileOrTable.registerProp( "file", functionsTable );
            // The same table instance is also registered under the model source, so file-based and
            // model-held data share one functions table and its values.
            source.registerProp( "model", functionsTable );

            Property tableFuncName = new StringProp("funcname", "Function_name", functionName);
            tableFuncName.annotate().setIdentifierField();
            fileOrTable.registerProp( "table", tableFuncName );
            // Two editable expression columns, t and f(t), where new cells start empty and rows
            // may be imported; getTable later drops rows left blank.
            Property tableData = new StringMatrixProp("table", "Function_values", 2);
            PropAnnotationInfo.TableAnnotation tableData_info = new PropAnnotationInfo.TableAnnotation( new String[] { "#t", "#f(t)" } )
                    .setWidth(300).setColumnWidths( new int[] { 60, 120 } ).setEditableColumns( new boolean[] { true, true } )
                    .allowAddRows().allowDeleteRows().setExpressionColumns( new boolean[] { true, true } ).allowImport();
            tableData.annotate().setTable( tableData_info ).setCellDefaults( new CellDefaults().setDefaultValue("") );
            fileOrTable.registerProp( "table", tableData );
            ChoiceProp tableDefineInv =
                new ChoiceProp("defineinv", "Define_inverse_function", "off", new String[] { "on", "off" }, new String[] { "On", "Off" });
            fileOrTable.registerProp( "table", tableDefineInv );
            // The inverse name defaults to the function name plus _inv, so int1 gives int1_inv,
            // and it is shown only when defineinv is on.
            tableFuncName = new StringProp("funcinvname", "Inverse_function_name", functionName + "_inv");
            tableFuncName.annotate().setIdentifierField();
            tableDefineInv.registerProp( "on", tableFuncName );
        }
        @Override
        public boolean isDefaultExpanded() { return true; }
        
        private final String functionName;
        
        public static String getSource( PropFeature feature )
            { return feature.getString( "source" ); }
        public static String getFilename( PropFeature feature )
            { return feature.getString( "filename" ); }
        /**
         * Drops rows whose cells are all null or blank and keeps the rest in order. If no row is
         * blank it returns the stored matrix itself. For example, rows {0, 1}, {"", " "}, {1, 2}
         * become {0, 1}, {1, 2}, where the kept rows are the same array objects.
         */
        public static String[][] getTable( PropFeature feature ) {
            String[][] val = feature.getStringMatrix( "table" );
            boolean rowIsEmpty[] = new boolean[val.length];
            int numNonEmpty = 0;
            for( int i = 0; i < val.length; ++i ) {
                rowIsEmpty[i] = true;
                for( String s: val[i] )
                    if( s != null && s.trim().length() > 0 )
                        rowIsEmpty[i] = false;
                if( !rowIsEmpty[i] ) numNonEmpty++;
            }
            if( numNonEmpty == val.length ) return val;
            String[][] retval = new String[numNonEmpty][];
            int j = 0;
            for( int i = 0; i < val.length; ++i )
                if( !rowIsEmpty[i] ) retval[j++] = val[i];
            return retval;
        }
    }

    /**
     * Unit check shared by the argunit and fununit fields: an empty entry is accepted, and
     * otherwise every identifier in the unit expression must be known to the unit converter.
     */
    private static class UnitValidator extends UnitCheck {
        public UnitValidator( IUnitConverter converter, PropFeature feature ) {
            super(converter, feature);
        }
        @Override
        public String[] describeValid()
            { return new String[] { FlLocale.getString("Expects_a_valid_unit") }; }
        @Override
        public String validateUnit( String unitsString ) {
            // A null or blank unit string returns null, the same result as a valid unit, so
            // leaving the field empty is allowed.
            if( unitsString == null || unitsString.trim().length() == 0 ) return null;
            try {
                HashSet<String> unitNames = new HashSet<String>();
                // Parses the unit text and collects its identifiers into a set, so each distinct
                // unit name is checked once, however often it appears.
                ExprParser.parse( unitsString, false, true ).collectIdentifiers( unitNames, null );
                Iterator<String> it = unitNames.iterator();
                while( it.hasNext() ) {
                    String s = it.next();
                    // The returned powers are unused; only whether getBaseDimPowers throws
                    // matters. The exception message becomes the validation error.
                    this.getUnitConverter().getBaseDimPowers(s);
                }
            } catch( FlException e ) {
                return e.getMessage();
            }
            return null;
        }
    }

    /**
     * Function-name panel. The name is checked by FunctionNameCheck and marked as an identifier
     * field, and its default comes from the constructor.
     */
    public static class NameData extends FunctionPart {
        /** Creates a new instance of NameData */
        public NameData( String defaultFunctionName ) {
            super( "namedata", "Function_name" );
            this.defaultFunctionName = defaultFunctionName;
        }
        @Override
        public void collectProps( PropertySet props, PropFeature feature ) {
            String val = defaultFunctionName;
            FunctionNameCheck vc = new FunctionNameCheck();
            Property nameProp = new StringProp("funcname", "Function_name", val, vc);
            nameProp.annotate().setIdentifierField();
            props.registerProp( nameProp );
        }
        @Override
        public boolean isDefaultExpanded() { return true; }
        
        private String defaultFunctionName;
        
        /**
         * Trims the stored name, so " f1 " gives f1; the untrimmed text stays in the feature.
         */
        public static String getFunctionName( PropFeature feature ) {
            String nameProp = feature.getString( "funcname" );
            return nameProp.trim();
        }
    }

	/**
	 * Elevation interpolation panel. It replaces the parent's collectProps, offering only neighbor
	 * and linear interpolation, and defaults extrapolation to value. Instead of extrapvalue it
	 * registers elevmissing, a length-valued double defaulting to 0.0, used for missing data.
	 */
	public static class ElevationExtrapolation extends ExtrapolationData {
		public ElevationExtrapolation() {
			super("elevationextrap", "Interpolation_and_extrapolation");
		}

		@Override
		public void collectProps(PropertySet props, PropFeature feature) {
			String[] vals = new String[]{"neighbor", "linear"};
			String[] resources = new String[]{"Nearest_neighbor", "Linear"};
			AllowedValuesCheck es = new AllowedValuesCheck(vals, resources);
			props.registerProp(new StringProp("interp", "Interpolation", "linear", es));
			props.registerProp(new ChoiceProp("extrap", "Extrapolation", "value", new String[]{"const", "linear", "interior", "value"}, new String[]{"Constant", "Linear", "Nearest_function", "Specific_value"}, new ManyToOneEffect(feature, "extrap")));
			props.registerProp(new DoubleProp("elevmissing", "Replace_missing_data_with", 0.0, new UnitCheck(PhysicalQuantityID.LENGTH.dimension(), feature.getConverter(), feature)));
		}

	}

	/**
	 * Elevation-file panel laid out like ImageFile: a hidden sourcetype with model details and
	 * export under model, and under user a file field plus a hidden read flag.
	 */
	public static class ElevationFile extends FunctionPart {
		public ElevationFile() {
			super("elevationfile", "File");
		}

		@Override
		public void collectProps(PropertySet props, PropFeature feature) {
			ChoiceProp source = new ChoiceProp("sourcetype", "Type", "user", new String[]{"model", "user"}, new String[]{"Model", "User"});
			source.annotate().setWidgetType(IAnnotation.WidgetType.HIDDEN).hideLabel();
			props.registerProp(source);
			Property modelSource = new StringProp("modelres", "Model resource", "");
			modelSource.annotate().setReadOnly().hideLabel();
			source.registerProp("model", modelSource);
			modelSource = new StringProp("importedname", "Filename", "");
			modelSource.annotate().setWidgetType(IAnnotation.WidgetType.LABEL).setLabel("Data_imported_into_model");
			source.registerProp("model", modelSource);
			modelSource = new StringProp("cellname", "Cell_name", "");
			modelSource.annotate().setWidgetType(IAnnotation.WidgetType.LABEL);
			source.registerProp("model", modelSource);
			modelSource = new StringProp("description", "Description", "");
			modelSource.annotate().setWidgetType(IAnnotation.WidgetType.LABEL);
			source.registerProp("model", modelSource);
			modelSource = new StringProp("importedsecorner", "South-east_corner", "");
			modelSource.annotate().setWidgetType(IAnnotation.WidgetType.LABEL);
			source.registerProp("model", modelSource);
			modelSource = new StringProp("exportfilename", "Filename", "");
			modelSource.annotate().setLabel("Export").setFileBrowse("Elevation_data", PropAnnotationInfo.BrowseOperation.SAVE, new FlFileTypes.Type[]{FlFileTypes.Type.ELEVATION}).setActionName("function_export");
			modelSource.addSideEffect(new ExportAction());
			source.registerProp("model", modelSource);
			Property userSource = new StringProp("filename", "Filename", "");
			userSource.annotate().setFileBrowse("Elevation_data", PropAnnotationInfo.BrowseOperation.OPEN, new FlFileTypes.Type[]{FlFileTypes.Type.ELEVATION});
			userSource.annotate().setActionName("function_import");
			userSource.addSideEffect(new ImportAction());
			// The user file field has two side effects, ImportAction and then
			// CornerCoordinateParser, which gets the feature.
			userSource.addSideEffect(new CornerCoordinateParser(feature));
			source.registerProp("user", userSource);
			String either[] = new String[]{"on", "off"};
			// gotfile is hidden and off by default; only its on value shows the secorner label, so
			// the label appears once gotfile is set to on.
			ChoiceProp gotFile = new ChoiceProp("gotfile", "File read", "off", either, either);
			gotFile.annotate().setWidgetType(IAnnotation.WidgetType.HIDDEN).hideLabel();
			Property SECornerProp = new StringProp("secorner", "South-east_corner", "");
			SECornerProp.annotate().setWidgetType(IAnnotation.WidgetType.LABEL);
			gotFile.registerProp("on", SECornerProp);
			source.registerProp("user", gotFile);
			// Both units are fixed to m and read-only here, so elevation arguments and values are
			// always in metres.
			Property argUnit = new StringProp("argunit", "Arguments", "m");
			argUnit.annotate().setReadOnly();
			props.registerProp(argUnit);
			Property funUnit = new StringProp("fununit", "Function", "m");
			funUnit.annotate().setReadOnly();
			props.registerProp(funUnit);
		}

		@Override
		public boolean isDefaultExpanded() {
			return true;
		}
	}

}

/*
 * Defines the settings, event wiring and solver-variable setup for one study step, chosen by an
 * analysis ID and by the solver type derived from it. initialize fills the shared property set
 * with sections that depend on whether the step contributes physics, on the solver type and on
 * special analysis IDs. It also stores the owning feature, which isActive, hasVariable, the
 * handleEvent overloads and the re-initialize hooks read later, so initialize must run before any
 * of them. addEventHandlers routes model, list and property changes to that feature, and each
 * handleEvent forwards the event to a fresh StudyFeatureSync. multiphysics adds the solver
 * variables the step needs, such as frequency, time, eigenvalue or sweep parameter, and reports
 * which licenses geometric nonlinearity needs.
 */
package com.zentaria.core.analysis;

import com.zentaria.core.props.PlotGroupReference;
import com.zentaria.core.solver.ParametricSolnumAllowedValues;
import com.zentaria.core.solver.SolutionLabelProvider;
import com.zentaria.core.solver.SolnumAllowedValues;
import com.zentaria.core.solver.SolnumPropActivator;
import com.zentaria.core.solver.SolverTimeProperty;
import com.zentaria.core.probe.ProbeReferenceCheck;
import com.zentaria.core.FeatureReferenceCheck;
import com.zentaria.model.analysis.AnalysisID;
import com.zentaria.model.analysis.ComAnalysisID;
import com.zentaria.model.analysis.IAnalysisOperation;
import com.zentaria.model.analysis.SolverType;
import com.zentaria.model.analysis.SpecialAnalysisID;
import com.zentaria.model.analysis.StudyFeatureID;
import com.zentaria.model.applapi.IMultiphysicsItem;
import com.zentaria.model.applapi.IVariableContainer;
import com.zentaria.model.applapi.IVariableData;
import com.zentaria.model.applapi.UnitConverter;
import com.zentaria.model.applapi.VariableInfo;
import com.zentaria.model.automodeling.AutoSolverManager;
import com.zentaria.model.automodeling.AutoSolverProvider;
import com.zentaria.model.internal.EVAL;
import com.zentaria.model.internal.Expr;
import com.zentaria.model.internal.ExprList;
import com.zentaria.model.internal.GeomSequence;
import com.zentaria.model.internal.Model;
import com.zentaria.model.internal.ModelEntity;
import com.zentaria.model.internal.ModelEntityList;
import com.zentaria.model.internal.ModelFactory;
import com.zentaria.model.internal.ModelParam;
import com.zentaria.model.internal.PrimitiveModelEntity;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.PropFeatureList;
import com.zentaria.model.internal.ResultFeatureList;
import com.zentaria.model.internal.Selection;
import com.zentaria.model.internal.Study;
import com.zentaria.model.internal.StudyFeature;
import com.zentaria.model.internal.StudyFeatureList;
import com.zentaria.model.internal.events.ENTITY_EVENT_TYPES;
import com.zentaria.model.internal.events.LIST_EVENT_TYPES;
import com.zentaria.model.internal.events.ModelEntityEvent;
import com.zentaria.model.internal.events.ModelEntityListEvent;
import com.zentaria.model.internal.events.ModelEventManager;
import com.zentaria.model.internal.events.PROPERTY_EVENT_TYPES;
import com.zentaria.model.internal.events.PropertyEvent;
import com.zentaria.model.internal.physics.PhysicalQuantityID;
import com.zentaria.model.internal.physics.Physics;
import com.zentaria.model.internal.physics.PhysicsFeature;
import com.zentaria.model.internal.physics.PhysicsProp;
import com.zentaria.model.operations.LoadParameters;
import com.zentaria.model.operations.OneToOneEffect;
import com.zentaria.model.operations.ReferenceArrayProperty;
import com.zentaria.model.operations.ReferenceGroupProp;
import com.zentaria.model.operations.ReferenceProperty;
import com.zentaria.model.properties.GeomSequenceRefCheck;
import com.zentaria.model.properties.ModelEntityReferenceCheck;
import com.zentaria.model.properties.ParamSetCheck;
import com.zentaria.nativeutil.preferences.Preferences;
import com.zentaria.nativeutil.properties.BooleanProp;
import com.zentaria.nativeutil.properties.CompositeCheck;
import com.zentaria.nativeutil.properties.DoubleProp;
import com.zentaria.nativeutil.properties.ScalarProp;
import com.zentaria.nativeutil.properties.IAnnotation;
import com.zentaria.nativeutil.properties.IntProp;
import com.zentaria.nativeutil.properties.ListProp;
import com.zentaria.nativeutil.properties.LowerBoundType;
import com.zentaria.nativeutil.properties.IntMinCheck;
import com.zentaria.nativeutil.properties.AllowedValuesCheck;
import com.zentaria.nativeutil.properties.ChoiceProp;
import com.zentaria.nativeutil.properties.PropAnnotationInfo;
import com.zentaria.nativeutil.properties.Property;
import com.zentaria.nativeutil.properties.PropertySet;
import com.zentaria.nativeutil.properties.StringProp;
import com.zentaria.nativeutil.properties.UnitCheck;
import com.zentaria.systemutils.SystemUtil;
import com.zentaria.util.classes.FlFileTypes;
import com.zentaria.util.classes.FlStringList;
import com.zentaria.util.classes.FlTextFormat;
import com.zentaria.util.interfaces.IUnitConverter;
import com.zentaria.util.license.LicenseType;
import com.zentaria.util.methods.FlLocale;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * One instance serves one analysis ID; it is also a multiphysics item, so it can report license
 * needs and solver variables for the study it backs.
 */
public class AnalysisOperation implements IAnalysisOperation, IMultiphysicsItem {
	/**
	 * Set once by the constructor. getID, getDescription and getSolverType all derive from it, and
	 * so does every branch of initialize.
	 */
	private AnalysisID analysisID;
	/**
	 * Returned as the only row of multiphysics' result when the study has geometricNonlinearity
	 * switched on.
	 */
	public static LicenseType[] ALLOWED_LICENSES = new LicenseType[] {	LicenseType.GEOM_NONLINEARITY_PRIMARY, LicenseType.GEOM_NONLINEARITY_SECONDARY, LicenseType.GEOM_NONLINEARITY_ALTERNATE };
	
	/**
	 * Stays null until initialize stores the owning feature. isActive, hasVariable, the
	 * handleEvent overloads, reInitializeThis and postLoadInitializeThis all dereference it.
	 */
	protected PropFeature propFeature;
	/**
	 * Starts empty in the constructor and is filled only by initialize, which reads it back
	 * through getPropSet.
	 */
	protected PropertySet propSet;

	/**
	 * Only stores the ID and creates an empty property set; nothing else is built until initialize
	 * is called.
	 */
	public AnalysisOperation(AnalysisID analysisID) {
		this.analysisID = analysisID;
		this.propSet = new PropertySet("Analysis_Prop", "Analysis_operation_properties");
	}
	
	/**
	 * The only sub-operation offered is a multigrid level, whatever the analysis ID is.
	 */
	public String[] getAllowedSubOperations() {		
		return new String[] {StudyFeatureID.MultigridLevel.id()};
	}
	
	public String getDescription() {
		return getAnalysisID().descr();
	}
	
	public final String getID() {
		return analysisID.id();
	}
	
	public final PropertySet getPropSet() {
		return propSet;
	}

	public boolean hasSelection() {
		return false;
	}

	public boolean isAttributeOperation() {
		return false;
	}
	
	/**
	 * Only a StudyFeature can opt out, through its own contributesPhysics answer; any other
	 * feature type counts as contributing physics.
	 */
	private boolean hasPhysicsContribution(PropFeature propfeature) {
		if(propfeature instanceof StudyFeature) {
			return ((StudyFeature) propfeature).contributesPhysics();
		}
		return true;
	}

	/**
	 * Sections are appended by separate if blocks, and several can apply to one ID. A TimeDiscrete
	 * ID has solver type Transient, so it gets both the output-times block and the transient-only
	 * block. The Frequency-ID block and the Frequency-type block can both run as well. Blocks that
	 * test solver type exclude one another, because type is computed once.
	 */
	public void initialize(final PropFeature propfeature) {
		this.propFeature = propfeature;
		PropertySet propset = getPropSet();
		AnalysisID analysisID = getAnalysisID();

		// Steps that contribute no physics, such as Batch, Parametric and ClusterComputing (see
		// contributesPhysics), get no geometry, physics or not-solved-for sections.
		if (hasPhysicsContribution(propfeature)) {
			
			// Geometry and mesh selection table

			final ModelEntityReferenceCheck geomSelRefCheck = new GeomSequenceRefCheck(propfeature, (ModelEntityList)propfeature.getModel().geom(), "Undeformed geometries", null, new String[0]);
			// The group holds one row per referenced geometry, and the mesh property registered
			// into it gives each row its second column.
			ReferenceGroupProp geomSelection = new ReferenceGroupProp("geomselection", "Geometries", geomSelRefCheck, false);
			geomSelection.annotate().hideLabel();
			
	            // Defaults to "nomesh"; MeshSelection supplies the allowed mesh tags for the row's
	            // geometry.
	            Property mesh = new StringProp("mesh", "Mesh", "nomesh", new MeshSelection(propfeature));
			geomSelection.registerProp(mesh);

			propset.registerProp(geomSelection);
			
            // Column 0 shows the geometry reference and is read-only; column 1 is an editable
            // combo for the mesh. setColumns ties each registered property name to its column
            // index.
            PropAnnotationInfo.TableModel geometrPropTableModel = new PropAnnotationInfo.TableModel(new String [] {"Geometry", "Mesh"});
            geometrPropTableModel.setHeight(120);
            geometrPropTableModel.setColumnWidths(new int [] {160, 160});
            geometrPropTableModel.setEditable(new boolean [] {false, true});
            geometrPropTableModel.setResizable(new boolean [] {true, true});
            geometrPropTableModel.setSortable(new boolean [] {true, true});
            geometrPropTableModel.setComboColumns(new boolean [] {false, true});
            geometrPropTableModel.setColumns("geomselection", new int [] {0});
            geometrPropTableModel.setColumns("mesh", new int [] {1});
            geomSelection.annotate().setTableModel(geometrPropTableModel).setFormat(new FlTextFormat().setPattern(""));
			// No spans and no custom cell texts are supplied; only the row descriptions come from
			// the reference check, localized through FlLocale.
			geomSelection.annotate().setTableInfo(new PropAnnotationInfo.TableInfo() {
				public int [] getSpan(int row1, int row2) {
					return null;
				}
				public String [][] getCellTexts() {
					return null;
				}
				public String [] getDescriptions() {
					return FlLocale.getString(geomSelRefCheck.getDescriptions());
				}
			});		
			// Physics interface selection table

			ModelEntityReferenceCheck check = new ModelEntityReferenceCheck(propfeature, (ModelEntityList)propfeature.getModel().physics(),"A reference to a physics interface", null, new String[0]);
			// The physics interface table; its row properties differ for multigrid levels, as set
			// below.
			ReferenceGroupProp physselection = new ReferenceGroupProp("physselection", "Physics_interfaces", check, false);
			physselection.annotate().hideLabel();
			propset.registerProp(physselection);
			// Created for every step, but registered only in the non-multigrid branch, so a
			// multigrid level has no per-interface "Use" flag.
			BooleanProp activate = new BooleanProp("activate", "Use_in_this_study", true);
			
			// Discretization column of the physics table

	     Property disc = new StringProp("discretization", "Discretization", "physics", new DiscretizationNodeRef(propfeature));
	     disc.annotate().setWidgetType(IAnnotation.WidgetType.COMBO_BOX);

		 // Three columns (interface, use check box, discretization combo) for ordinary steps, and
		 // two (interface, discretization) for a multigrid level.
		 if(!analysisID.equals(StudyFeatureID.MultigridLevel)) {

			physselection.registerProp(activate);
			physselection.registerProp(disc);
            PropAnnotationInfo.TableModel physselPropTableModel = new PropAnnotationInfo.TableModel(new String [] {"Physics_interface", "Use[verb]", "Discretization"});
            physselPropTableModel.setHeight(120);
            physselPropTableModel.setColumnWidths(new int [] {150, 50, 120});
            physselPropTableModel.setEditable(new boolean [] {false, true, true});
            physselPropTableModel.setResizable(new boolean [] {true, true, true});
            physselPropTableModel.setSortable(new boolean [] {true, true, true});
            physselPropTableModel.setComboColumns(new boolean [] {false, false, true});
            physselPropTableModel.setCheckColumns(new boolean [] {false, true, false});
            physselPropTableModel.setColumns("physselection", new int [] {0});
            physselPropTableModel.setColumns("activate", new int [] {1});
            physselPropTableModel.setColumns("discretization", new int [] {2});
            physselection.annotate().setTableModel(physselPropTableModel).setFormat(new FlTextFormat().setPattern(""));
			physselection.annotate().setTableInfo(new PropAnnotationInfo.TableInfo() {
				public int [] getSpan(int row1, int row2) {return null;}
				public String [][] getCellTexts() {return null;}
				public String [] getDescriptions() {return FlLocale.getString(check.getDescriptions());}});
		 } else {
            physselection.registerProp(disc);
            PropAnnotationInfo.TableModel physselPropTableModel = new PropAnnotationInfo.TableModel(new String [] {"Physics_interface", "Discretization"});
            physselPropTableModel.setHeight(120);
            physselPropTableModel.setColumnWidths(new int [] {180, 140});
            physselPropTableModel.setEditable(new boolean [] {false, true});
            physselPropTableModel.setResizable(new boolean [] {true, true});
            physselPropTableModel.setSortable(new boolean [] {true, true});
            physselPropTableModel.setComboColumns(new boolean [] {false, true});
            physselPropTableModel.setCheckColumns(new boolean [] {false, false});
            physselPropTableModel.setColumns("physselection", new int [] {0});
            physselPropTableModel.setColumns("discretization", new int [] {1});
            physselection.annotate().setTableModel(physselPropTableModel);
			physselection.annotate().setTableInfo(new PropAnnotationInfo.TableInfo() {
				public int [] getSpan(int row1, int row2) {return null;}
				public String [][] getCellTexts() {return null;}
				public String [] getDescriptions() {return FlLocale.getString(check.getDescriptions());}});
		 }
			// For particle trajectories, usesol defaults to "on" with "on" as its only allowed
			// value and shows as a toggle, and the method defaults to "sol". Every other ID gets
			// "off" by default, "on"/"off" allowed, and the method "init".
			boolean isParticle = getID().equals(SpecialAnalysisID.ParticleTrajectories.id());
			// Values of variables not solved for

			ChoiceProp useInitial = new ChoiceProp("usesol", "Values_of_variables_not_solved_for",
									isParticle ? "on" : "off",
									isParticle ? new String[] {"on"} : new String[] {"on", "off"},
									isParticle ? new String[] {"On"} : new String[] {"On", "Off"});
			if(isParticle) {
			    useInitial.annotate().setWidgetType(IAnnotation.WidgetType.TOGGLE);
			}
			ChoiceProp usePlot = new ChoiceProp("notsolmethod", "Method",
									isParticle ? "sol" : "init" , new String [] {"init", "sol"},
									new String [] {"Initial_expression", "Solution"});
			// Every property registered under "on" of usesol, meaning method, study, step, solver
			// number type and interpolated time, applies only while usesol is on.
			useInitial.registerProp("on", usePlot);
            AllowedValuesCheck usePlotEnumModel = new AllowedValuesCheck(new String [] {"zero"}, new String [] {"Zero_solution"});
            // The study value is either the literal "zero" (Zero_solution) or, through the
            // alternative added below, a reference to a model study checked by StudyRef.
            Property onStudy = new StringProp("notstudy", "Study", "zero", usePlotEnumModel);
			com.zentaria.nativeutil.properties.PropChoiceGroup onStudyPropGroup = new com.zentaria.nativeutil.properties.PropChoiceGroup(onStudy);
			StudyRef onStudyRefCheck = new StudyRef(propfeature, propfeature.getModel().study(), "zero", true);
			onStudyPropGroup.addAlternative(new ReferenceProperty("notstudy", "Study", onStudyRefCheck));
			useInitial.registerProp("on", onStudyPropGroup);
			// Holds the study step reference; it is hidden, so it is set through the API or by the
			// sync logic rather than edited in the form.
			ReferenceProperty stepRef = new ReferenceProperty("notstudystep", "Study_step", new StudyFeatureRef(propfeature, null, false, true));
			stepRef.annotate().hide();
			useInitial.registerProp("on", stepRef);
			// Toggle between "none" and "solnum". The solution-number group is registered under
			// "solnum" only, so it applies just when that choice is made.
			ChoiceProp sType = new ChoiceProp("notsolvertype", "Solver number type", "none",
					new String[] { "none", "solnum" }, new String[] { "None",
							"Solnum" });
			sType.annotate().setWidgetType(IAnnotation.WidgetType.TOGGLE);
			// Reads the solutions of whatever study "notstudy" names. Separate instances over the
			// same property feed the label provider and the activator below.
			StudySolutionNative notStudySolution = new StudySolutionNative(propfeature,"notstudy");
			// String alternative for the solution number: "auto" or "all", plus whatever
			// SolnumAllowedValues derives from the study named by "notstudy".
			SolnumAllowedValues allowedSolnums = new SolnumAllowedValues(
					notStudySolution, new String[] { "notstudy" },
					new String[] { "auto", "all" },
					new String[] { "Automatic", "All" });
			StringProp solnum = new StringProp("notsolnum",
					"Solution_number", "", allowedSolnums);
			com.zentaria.nativeutil.properties.PropChoiceGroup pgsolnum = new com.zentaria.nativeutil.properties.PropChoiceGroup(solnum);
			
			// The integer alternative must pass both the parametric solution-number check and the
			// solver-time check, which ties "notsolnum" to the time of the referenced solution.
			CompositeCheck solnumCheck = new CompositeCheck();
			ParametricSolnumAllowedValues allowedParamSolnums = new ParametricSolnumAllowedValues(notStudySolution, new String[]{"notstudy"}, false);
			SolverTimeProperty stProp = new SolverTimeProperty(PhysicalQuantityID.TIME.dimension(), propfeature.getConverter(), propfeature, propfeature, "notstudy", "notsolnum");
			solnumCheck.add(allowedParamSolnums);
			solnumCheck.add(stProp);
			// Integer alternative with default 1; the group then accepts either a keyword from the
			// string check above or an integer from this one.
			pgsolnum.addAlternative(new IntProp("notsolnum", "Solution_number", 1, solnumCheck));
			// Sets the group to 1 before the allowed-value lists are flagged as stale below.
			pgsolnum.set(1);
			// Both lists depend on the study named by "notstudy", so they are flagged for
			// recomputation instead of keeping what was derived during construction.
			allowedSolnums.markStale();
			allowedParamSolnums.markStale();
			pgsolnum.annotate().setLabelProvider(new SolutionLabelProvider(new StudySolutionNative(propfeature, "notstudy"), false));
			// One activator instance is attached to both the solution number group and the "nott"
			// time property, so a change to either triggers the same update. "auto" and "all" are
			// passed as its keyword values.
			SolnumPropActivator propActivator = new SolnumPropActivator(propfeature, new StudySolutionNative(propfeature, "notstudy"), new String[] {"auto", "all"}, "not", "");
			pgsolnum.addSideEffect(propActivator);
			pgsolnum.annotate().hideLabel();
			sType.registerProp("solnum", pgsolnum);
			// The interpolation time "nott" exists only under "on" of this toggle, so it is
			// ignored while interpolation is off.
			ChoiceProp itimes = new ChoiceProp("nottimeinterp", "Interpolated_time", "off", new String[]{"on", "off"}, new String[]{"On", "Off"});
			itimes.annotate().setWidgetType(IAnnotation.WidgetType.TOGGLE);
			// Time values are checked against the time dimension using the feature's unit
			// converter; the default is 0.0.
			UnitCheck tUnit = new UnitCheck(PhysicalQuantityID.TIME.dimension(), PhysicalQuantityID.TIME.fieldName(), propfeature.getConverter(), propfeature);
			DoubleProp time = new DoubleProp("nott", "Time", 0.0D, tUnit);
			time.annotate().showUnit();
			time.annotate().setLabel("Time:");
			time.addSideEffect(propActivator);
			itimes.registerProp("on", time);
			useInitial.registerProp("on", sType);
			useInitial.registerProp("on", itimes);
			propset.registerProp(useInitial);
		}

		// Continuation parameters for stationary studies
		SolverType type = getSolverType();
		// Stationary steps get continuation, adaption, optional optimization, plot and probe
		// settings.
		if(type.equals(SolverType.Stationary)) {
		
			// Continuation names parameters in "pname", checked against the model's parameter set,
			// and gives their values in "plist". Both apply only while "useparam" is on.
			ChoiceProp contGroup = new ChoiceProp("useparam", "Continuation", "off", new String [] {"on", "off"}, new String [] {"On", "Off"});
			Property contParam = new com.zentaria.nativeutil.properties.StringArrayProp("pname", "Continuation_parameter", new String [0], new ParamSetCheck(propfeature.getModel().param()));
			contParam.annotate().setWidgetType(IAnnotation.WidgetType.LIST);
			contGroup.registerProp("on", contParam);
			ListProp paramList = new ListProp("plist", "Parameter_values", "");
			paramList.setStrict(false);
			paramList.setUnitConverter(propfeature.getConverter());
            contGroup.registerProp("on", paramList);
			propset.registerProp(contGroup);
	
			// Adaption

			ChoiceProp adaptGroup = new ChoiceProp("adaption", "Adaption", "off", new String [] {"on", "off"}, new String [] {"On", "Off"});
			propset.registerProp(adaptGroup);
			ModelEntityReferenceCheck adaptRefCheck = new GeomSequenceRefCheck(propfeature, (ModelEntityList)propfeature.getModel().geom(), "Undeformed geometries", null, new String[0]);
			ReferenceProperty geomSel = new ReferenceProperty("adapgeom", "Adaption_in_geometry", adaptRefCheck);
			adaptGroup.registerProp("on", geomSel);
			
			// Optimization, only with the matching license
			if(com.zentaria.util.license.LicenseCheck.hasLicense(LicenseType.OPTIMIZATION)) {
				BooleanProp multiOpt = new BooleanProp("optimization", "Optimization", false);
				propset.registerProp(multiOpt);
			}
			
            // Plot

            ChoiceProp plotSwitch = new ChoiceProp("plot", "Plot", "off", new String[] { "on", "off" }, new String[] { "On", "Off" });
            ResultFeatureList plotContainer = propfeature.getModel().result().feature();
            PlotGroupReference plotRef = new PlotGroupReference(propfeature, plotContainer, null, "Default", true);
            plotSwitch.registerProp("on", new ReferenceProperty("plotgroup", "Plot_group", plotRef));
            propset.registerProp(plotSwitch);
        
            // Probes
            ChoiceProp probeGroup = new ChoiceProp("probesel", "Probes", "all"
            			                          , new String [] {"all", "none", "manual"}
            			                          , new String [] {"All", "None", "Manual"});
            ProbeReferenceCheck probeCheck = new ProbeReferenceCheck(propfeature, (ModelEntityList)propfeature.getModel().probe(), null, true);
            ReferenceArrayProperty probeRef = new ReferenceArrayProperty("probes", "Probes", probeCheck);
            probeRef.annotate().setWidgetType(IAnnotation.WidgetType.LIST);
            probeGroup.registerProp("manual", probeRef);
            propset.registerProp(probeGroup);
		}
	
		// Keyed on the analysis ID, not the solver type, so any ID that is a special case of
		// Frequency gets the frequency list, file loading and auxiliary sweep.
		if(analysisID.isSpecialCaseOf(ComAnalysisID.Frequency.id())) {
	
			// Frequencies (mean energies for the mean energies study)
			IUnitConverter conv = propfeature.getConverter();
			UnitCheck freqU = new UnitCheck(PhysicalQuantityID.FREQUENCY.dimension(), PhysicalQuantityID.FREQUENCY.fieldName(), conv, propfeature);
			ListProp freqSetPropList = new ListProp("plist", "Frequencies", "", freqU);

			// The mean energies study replaces the list with one of the same name "plist" but
			// checked against the electric potential dimension, so later readers of "plist" need
			// no special case.
			if(analysisID.id().equals(SpecialAnalysisID.MeanEnergies.id())) {
				UnitCheck energyU = new UnitCheck(PhysicalQuantityID.ELECTRICPOTENTIAL.dimension(), PhysicalQuantityID.ELECTRICPOTENTIAL.fieldName(), conv, propfeature);
				freqSetPropList = new ListProp("plist", "Mean_energies", "", energyU);
   			}
			
			freqSetPropList.setStrict(false);
			propset.registerProp(freqSetPropList);

			// Load parameter values from file
			StringProp loadParams = new StringProp("loadparameters", "Load_parameter_values", "");
			loadParams.annotate().setReadOnly();
	        PropAnnotationInfo.BrowseOperation fileBrowsePath = PropAnnotationInfo.BrowseOperation.OPEN;
	        FlFileTypes.Type[] fileExtensions = { FlFileTypes.Type.TEXT };
	        loadParams.annotate().setFileBrowse("Load_parameter_values", fileBrowsePath, fileExtensions);
			loadParams.addSideEffect(new LoadParameters(propfeature));
			propset.registerProp(loadParams);
		
			// Aux sweep for frequency domain
			ChoiceProp auxSweepGroup = new ChoiceProp("useparam", "Auxiliary_sweep", "off", new String [] {"on", "off"}, new String [] {"On", "Off"});
			Property auxSweepParam = new com.zentaria.nativeutil.properties.StringArrayProp("pname_aux", "Auxiliary_parameter", new String [0], new ParamSetCheck(propfeature.getModel().param()));
			auxSweepGroup.annotate().setDisableCondition(new AweActiveCheck(propfeature));
			auxSweepParam.annotate().setWidgetType(IAnnotation.WidgetType.LIST);
			auxSweepGroup.registerProp("on", auxSweepParam);
			ListProp auxParamList = new ListProp("plist_aux", "Parameter_values", "");
			auxParamList.setStrict(false);
			auxParamList.setUnitConverter(propfeature.getConverter());
			
            auxSweepGroup.registerProp("on", auxParamList);
            propset.registerProp(auxSweepGroup);
		}
	
		// Frequency-type steps get asymptotic waveform evaluation plus their own plot and probe
		// settings.
		if(type.equals(SolverType.Frequency)) {

			// Asymptotic waveform evaluation for frequency domain
			ChoiceProp aweFuncGroup = new ChoiceProp("awe", "Use_asymptotic_waveform_evaluation", "off", new String [] {"on", "off"}, new String [] {"On", "Off"});
			// Depends on the Frequency-ID block above having run first. If it registered
			// "useparam", that property's allowed values are made to depend on "awe"; if not, the
			// link is skipped.
			if(getPropSet().getFromAllProperty("useparam") != null) {
				getPropSet().getFromAllProperty("useparam").getCheck().setAllowedValuesDependProps(new String[] { "awe" });
			}
			Property aweFunc = new com.zentaria.nativeutil.properties.StringArrayProp("awefunc", "AWE_expressions", new String [0]);
			aweFuncGroup.registerProp("on", aweFunc);
			propset.registerProp(aweFuncGroup);

			// Plot
			
            ChoiceProp plotSwitch = new ChoiceProp("plot", "Plot", "off", new String[] { "on", "off" }, new String[] { "On", "Off" });
            ResultFeatureList plotContainer = propfeature.getModel().result().feature();
            PlotGroupReference plotRef = new PlotGroupReference(propfeature, plotContainer, null, "Default", true);
            plotSwitch.registerProp("on", new ReferenceProperty("plotgroup", "Plot_group", plotRef));
            propset.registerProp(plotSwitch);
        
            // Probes
            ChoiceProp probeGroup = new ChoiceProp("probesel", "Probes", "all"
		                                           , new String [] {"all", "none", "manual"}
		                                           , new String [] {"All", "None", "Manual"});
			ProbeReferenceCheck probeCheck = new ProbeReferenceCheck(propfeature, (ModelEntityList)propfeature.getModel().probe(), null, true);
            ReferenceArrayProperty probeRef = new ReferenceArrayProperty("probes", "Probes", probeCheck);
            probeRef.annotate().setWidgetType(IAnnotation.WidgetType.LIST);
            probeGroup.registerProp("manual", probeRef);
            propset.registerProp(probeGroup);
		}

		
		// Eigenfrequency IDs reach this block too, because getSolverType maps them to Eigenvalue.
		if(type.equals(SolverType.Eigenvalue)) {
			// Number of sought eigensolutions and the shift to search around

			if(getID().equals(ComAnalysisID.Eigenfrequency.id())) {
				IntProp freqProp =
					new IntProp("neigs", "Desired_number_of_eigenfrequencies", 6, new IntMinCheck(1));
				propset.registerProp(freqProp);
	
				Property eigFreq = new ScalarProp("shift", "Search_for_eigenfrequencies_around", "0");
				eigFreq.setUnitConverter(propfeature.getConverter());
				propset.registerProp(eigFreq);

				Property transform = new StringProp("transform", "Transform", "eigenfrequency");
				transform.annotate().hide();
				propset.registerProp(transform);
			} else if(getID().equals(ComAnalysisID.Eigenvalue.id())){
				IntProp nEigfreqProp =
					new IntProp("neigs", "Desired_number_of_eigenvalues", 6, new IntMinCheck(1));
				propset.registerProp(nEigfreqProp);
	
				Property eigFreq = new ScalarProp("shift", "Search_for_eigenvalues_around", "0");
				eigFreq.setUnitConverter(propfeature.getConverter());
				propset.registerProp(eigFreq);
			}
	
			// Adaption

			ChoiceProp adaptGroup = new ChoiceProp("adaption", "Adaption", "off", new String [] {"on", "off"}, new String [] {"On", "Off"});
			propset.registerProp(adaptGroup);
			ModelEntityReferenceCheck adaptRefCheck = new GeomSequenceRefCheck(propfeature, (ModelEntityList)propfeature.getModel().geom(), "Undeformed geometries", null, new String[0]);
			ReferenceProperty geomSel = new ReferenceProperty("adapgeom", "Adaption_in_geometry", adaptRefCheck);
			adaptGroup.registerProp("on", geomSel);
		}
	

		// Runs for Transient-type steps and also for any ID that is a special case of Transient,
		// whatever its solver type.
		if(type.equals(SolverType.Transient) || analysisID.isSpecialCaseOf(ComAnalysisID.Transient.id())) {
	
			// Output times (volumes for plug flow) and relative tolerance
			IUnitConverter conv = propfeature.getConverter();
			String[] tDescr = new String[] {"Time", "Volume"};
			// 0 for the plug-flow study and 1 for all others. The index expression below inverts
			// it: plug flow gets tdescr "Volume", everything else gets "Time".
			int type2;
			if(analysisID.id().equals(SpecialAnalysisID.StationaryPlugflow.id()))
                type2 = 0;
			else type2 = 1;
			
			// Hidden and read-only; multiphysics reads it to choose the unit of root.t: "s" for
			// "Time", "m^3" otherwise.
			StringProp tDescription = new StringProp("tdescr", "t description", tDescr[type2 != 0 ? 0 : 1]);
			tDescription.annotate().hide().setReadOnly();
			propset.registerProp(tDescription);

		 	// Time case: "tlist" is labelled "Times" and checked against time with default
		 	// range(0,0.1,1), and rtol defaults to 0.01. The plug-flow branch labels it "Volumes",
		 	// checks volume and defaults rtol to 1e-6.
		 	if(type2 != 0) {
		    	UnitCheck tTUnit = new UnitCheck(PhysicalQuantityID.TIME.dimension(), conv, propfeature);
	            ListProp timeSteps = new ListProp("tlist", tDescr[0] + "s", "range(0,0.1,1)", tTUnit);
	            timeSteps.setStrict(false);
	            propset.registerProp(timeSteps);
				DoubleProp relTol = new DoubleProp("rtol", "Relative_tolerance", 0.01, new LowerBoundType(0.0D));
				// Relative tolerance must be at least 0.0, and it is registered with a
				// OneToOneEffect bound to the feature.
				propset.registerProp(relTol, new OneToOneEffect(propfeature));
		 	} else {
		 		UnitCheck tTUnit = new UnitCheck(PhysicalQuantityID.VOLUME.dimension(), conv, propfeature);
	  	        ListProp timeSteps = new ListProp("tlist", tDescr[1] + "s", "range(0,0.1,1)", tTUnit);
	    	    timeSteps.setStrict(false);
	      	    propset.registerProp(timeSteps);
				DoubleProp relTol = new DoubleProp("rtol", "Relative_tolerance", 1e-6, new LowerBoundType(0.0D));
				propset.registerProp(relTol, new OneToOneEffect(propfeature));
		 	}

		}
	
		// Only the Transient solver type reaches here, which includes TimeDiscrete,
		// StationaryPlugflow, TimeDependentFixedGeometry and ParticleTrajectories.
		if(type.equals(SolverType.Transient)) {

			// Use time discrete solver
			BooleanProp timeDisc = new BooleanProp("time_discrete", "Use_time_discrete_solver", analysisID.id().equals(SpecialAnalysisID.TimeDiscrete.id()));
			timeDisc.annotate().hide();
			propset.registerProp(timeDisc);
	
            // Plot
            ChoiceProp plotSwitch = new ChoiceProp("plot", "Plot", "off", new String[] { "on", "off" }, new String[] { "On", "Off" });
            ResultFeatureList plotContainer = propfeature.getModel().result().feature();
            PlotGroupReference plotRef = new PlotGroupReference(propfeature, plotContainer, null, "Default", true);
            plotSwitch.registerProp("on", new ReferenceProperty("plotgroup", "Plot_group", plotRef));
            // Plot updates default to output times ("tout"), while probe updates default to solver
            // steps ("tsteps"); both accept only these two values.
            AllowedValuesCheck plotType = new AllowedValuesCheck(new String[] { "tout", "tsteps" }, new String[] { "Output_from_solver", "Steps_taken_by_solver" });
            plotSwitch.registerProp("on", new StringProp("plotfreq", "Update_at", "tout", plotType));
            propset.registerProp(plotSwitch);
                  
            // Probes
            ChoiceProp probeGroup = new ChoiceProp("probesel", "Probes", "all"
		                                           , new String [] {"all", "none", "manual"}
		                                           , new String [] {"All", "None", "Manual"});
			ProbeReferenceCheck probeCheck = new ProbeReferenceCheck(propfeature, (ModelEntityList)propfeature.getModel().probe(), null, true);
            ReferenceArrayProperty probeRef = new ReferenceArrayProperty("probes", "Probes", probeCheck);
            probeRef.annotate().setWidgetType(IAnnotation.WidgetType.LIST);
            probeGroup.registerProp("manual", probeRef);
            propset.registerProp(probeGroup);
          	AllowedValuesCheck probeType = new AllowedValuesCheck(new String[] { "tout", "tsteps" }, new String[] { "Output_from_solver", "Steps_taken_by_solver" });
          	propset.registerProp(new StringProp("probefreq", "Update_at", "tsteps", probeType));

          	// Time adaption

			ChoiceProp adaptGroup = new ChoiceProp("timeadaption", "Time_adaption", "off", new String [] {"on", "off"}, new String [] {"On", "Off"});
			propset.registerProp(adaptGroup);
			ModelEntityReferenceCheck adaptRefCheck = new GeomSequenceRefCheck(propfeature, (ModelEntityList)propfeature.getModel().geom(), "Undeformed geometries", null, new String[0]);
			ReferenceProperty geomSel = new ReferenceProperty("timeadapgeom", "Adaption_in_geometry", adaptRefCheck);
			adaptGroup.registerProp("on", geomSel);

			// Automatic remeshing
			if(!analysisID.id().equals(SpecialAnalysisID.TimeDiscrete.id())) {
				ChoiceProp autoRemeshGroup = new ChoiceProp("autoremesh", "Automatic_remeshing", "off", new String [] {"on", "off"}, new String [] {"On", "Off"});
				propset.registerProp(autoRemeshGroup);
				ModelEntityReferenceCheck autoRemeshRefCheck = new GeomSequenceRefCheck(propfeature, (ModelEntityList)propfeature.getModel().geom(), "Undeformed geometries", null, new String[0]);
				ReferenceProperty geomSel2 = new ReferenceProperty("autoremeshgeom", "Remesh_in_geometry", autoRemeshRefCheck);
				autoRemeshGroup.registerProp("on", geomSel2);
			}
			
			// Optimization, only with the matching license
			if(!analysisID.id().equals(SpecialAnalysisID.TimeDiscrete.id())) {
				if(com.zentaria.util.license.LicenseCheck.hasLicense(LicenseType.OPTIMIZATION)) {
					BooleanProp multiOpt = new BooleanProp("optimization", "Optimization", false);
					propset.registerProp(multiOpt);
				}			
			}
		}
	
		// Parametric steps contribute no physics, so they get only sweep definition, solver
		// selection and output settings.
		if(type.equals(SolverType.Parametric)) {
	
			// Parameter names
			Property pNames =
				new com.zentaria.nativeutil.properties.StringArrayProp("pname", "Parameter_names", new String [0], new ParamSetCheck(propfeature.getModel().param()));
			pNames.annotate().setWidgetType(IAnnotation.WidgetType.LIST);
			propset.registerProp(pNames);
	
			// Parameter values
			ListProp paramList = new ListProp("plist", "Parameter_values", "");
			paramList.setStrict(false);
			paramList.setUnitConverter(propfeature.getConverter());
			propset.registerProp(paramList);
			
			StringProp loadParams = new StringProp("loadparameters", "Load_parameter_values", "");
			loadParams.annotate().setReadOnly();
	        PropAnnotationInfo.BrowseOperation fileBrowsePath = PropAnnotationInfo.BrowseOperation.OPEN;
	        FlFileTypes.Type[] fileExtensions = { FlFileTypes.Type.TEXT };
	        loadParams.annotate().setFileBrowse("Load_parameter_values", fileBrowsePath, fileExtensions);
			loadParams.addSideEffect(new LoadParameters(propfeature));
			propset.registerProp(loadParams);
			
			// Parametric solver selection
			propset.registerProp(new StringProp("paramselect", "Use_parametric_solver", "auto", new AllowedValuesCheck(new String [] {"auto", "off"}, new String [] {"Automatic", "Off"})));
			
			// Output settings, shown while output is not hidden

			ChoiceProp outputSettings = new ChoiceProp("outputhide", "Hide_output", "off", new String [] {"on", "off"}, new String [] {"On", "Off"});
			outputSettings.annotate().setWidgetType(IAnnotation.WidgetType.TOGGLE);

            // Plot
            
            ChoiceProp showPlot = new ChoiceProp("plot", "Plot", "off", new String[] { "on", "off" }, new String[] { "On", "Off" });
            ResultFeatureList plotContainer = propfeature.getModel().result().feature();
            PlotGroupReference plotRef = new PlotGroupReference(propfeature, plotContainer, null, "Default", true);
            showPlot.registerProp("on", new ReferenceProperty("plotgroup", "Plot_group", plotRef));
            
			// Probes
            ChoiceProp options = new ChoiceProp("probesel", "Probes", "all",
                        new String[] { "all", "none", "manual" },
                        new String[] { "All", "None", "Manual" });
  		    ProbeReferenceCheck probeCheck = new ProbeReferenceCheck(propfeature, (ModelEntityList)propfeature.getModel().probe(), null, true);
	            ReferenceArrayProperty probeRef = new ReferenceArrayProperty("probes", "Probes", probeCheck);
	            probeRef.annotate().setWidgetType(IAnnotation.WidgetType.LIST);
	            options.registerProp("manual", probeRef);

           
            outputSettings.registerProp("off", showPlot);
            outputSettings.registerProp("off", options);

            // The default for keepsol comes from a user preference, so new parametric steps follow
            // that preference instead of a fixed value.
            String preference = Preferences.getInstance().getPreference("memoryconservation.parametric.keepsol");
            ChoiceProp memoryConservationSettings = new ChoiceProp("keepsol", "Keep_solutions_in_memory", preference, new String[]{"last", "all"}, new String[]{"Only_last", "All"});

            Property saveSolution = new BooleanProp("save", "Save_each_solution_as_model_file", 
            		Preferences.getInstance().getBooleanPreference("memoryconservation.parametric.save"));
            // Saving each solution as a file is offered only when just the last solution is kept
            // in memory.
            memoryConservationSettings.registerProp("last",saveSolution);
            ChoiceProp accumProbes = new ChoiceProp("useaccumtable", "Accumulated_probe_table", "off", new String[] { "on", "off" }, new String[] { "On", "Off" });

            // The output table is either "new" or, through the alternative, a reference to an
            // existing model result table checked by FeatureReferenceCheck.
            AllowedValuesCheck outputTable = new AllowedValuesCheck(new String[] { "new" }, new String[] { "New" });
            StringProp outputTableSelector = new StringProp("accumtable", "Output_table", "new", outputTable);
            com.zentaria.nativeutil.properties.PropChoiceGroup outputTableGroup = new com.zentaria.nativeutil.properties.PropChoiceGroup(outputTableSelector);
            FeatureReferenceCheck tableRefCheck = new FeatureReferenceCheck(propfeature, propfeature.getModel().result().table(), "new");
            outputTableGroup.addAlternative(new ReferenceProperty("accumtable", "Table", tableRefCheck));
            
            accumProbes.registerProp("on", outputTableGroup);
            accumProbes.registerProp("on", new BooleanProp("accumtableall", "Use_all_probes", true));           
            outputSettings.registerProp("off", accumProbes);
            memoryConservationSettings.annotate().setGroupTitle("Memory_conservation_settings_for_jobs");
            outputSettings.registerProp("off", memoryConservationSettings);
            propset.registerProp(outputSettings);                        
		}
	
		// Batch steps only name the file and directory; the directory default comes from a
		// preference and is picked with a directory browser.
		if(type.equals(SolverType.Batch)) {

			Property batchfile = new StringProp("batchfile", "Filename", "batchmodel.mph");
			propset.registerProp(batchfile);
			Property batchDir = new StringProp("batchdir", "Directory", Preferences.getInstance().getPreference("cluster.settings.batchdir"));
			PropAnnotationInfo.BrowseOperation fileBrowsePath = PropAnnotationInfo.BrowseOperation.OPEN;
			FlFileTypes.Type[] fileExtensions = { FlFileTypes.Type.DIRECTORY };
			batchDir.annotate().setFileBrowse("Batch_directory", fileBrowsePath, fileExtensions);
			propset.registerProp(batchDir);
		}
	
		if(type.equals(SolverType.ClusterComputing)) {
			
			// The default cluster type comes from a preference; the four allowed values are
			// "general", "whpc2008", "wccs2003" and "none".
			ChoiceProp clusterType = new ChoiceProp("clustertype", "Cluster_type", Preferences.getInstance().getPreference("cluster.settings.clustertype"), new String [] { "general", "whpc2008", "wccs2003", "none" }, new String [] { "General", "HPCS_2008", "WCCS_2003", "Not_distributed" });

			clusterType.registerProp("general", new BooleanProp("mpd", "MPD_is_running", Preferences.getInstance().getBooleanPreference("cluster.settings.mpd")));
			clusterType.registerProp("general", new StringProp("hostfile", "Host_file", Preferences.getInstance().getPreference("cluster.settings.hostfile")));
			clusterType.registerProp("general", new StringProp("mpirsh", "#Rsh", Preferences.getInstance().getPreference("cluster.settings.mpirsh")));

			// The same property object is registered under two choices, so both cluster types
			// share a single scheduler value; "user" below works the same way.
			StringProp prop = new StringProp("scheduler", "Scheduler", Preferences.getInstance().getPreference("cluster.settings.scheduler"));
			clusterType.registerProp("wccs2003", prop);
			clusterType.registerProp("whpc2008", prop);
			
		    StringProp user = new StringProp("user", "User", Preferences.getInstance().getPreference("cluster.settings.clusteruser"));
			clusterType.registerProp("wccs2003", user);
			clusterType.registerProp("whpc2008", user);
			
            // Shared by three choices, with a minimum of 0; "none" carries no node count.
            IntProp numberOfCores = new IntProp("nn", "Number_of_nodes", 1, new IntMinCheck(0));
			clusterType.registerProp("general", numberOfCores);
			clusterType.registerProp("wccs2003", numberOfCores);
			clusterType.registerProp("whpc2008", numberOfCores);
			
            propset.registerProp(clusterType);
			
			Property fileName =
				new StringProp("batchfile", "Filename", "batchmodel.mph");
			propset.registerProp(fileName);

			Property batchDir =
				new StringProp("batchdir", "Directory", Preferences.getInstance().getPreference("cluster.settings.batchdir"));
            PropAnnotationInfo.BrowseOperation fileBrowsePath = PropAnnotationInfo.BrowseOperation.OPEN;
            FlFileTypes.Type[] fileExtensions = { FlFileTypes.Type.DIRECTORY };
            batchDir.annotate().setFileBrowse("Batch_directory", fileBrowsePath, fileExtensions);
            propset.registerProp(batchDir);

			// On Windows the documents folder is used when available, with the user home as
			// fallback; other systems use the user home directly.
			String mydoc = SystemUtil.isWindows ? (SystemUtil
					.getMyDocuments() != null ? SystemUtil.getMyDocuments()
					: SystemUtil.getUserHome()) : SystemUtil.getUserHome();

			// Defaults to "off" when the stored run directory equals that default location,
			// otherwise "on", so a customized run directory stays visible.
			ChoiceProp provisionalProp = new ChoiceProp("specbatchdir", "Specify_external_ZENTARIA_batch_directory_path",
							mydoc.equals(Preferences.getInstance().getPreference("cluster.settings.rundir")) ? "off" : "on", new String [] {"on", "off"}, new String [] {"on", "off"});
			Property runDir = new StringProp("rundir", "Directory", Preferences.getInstance().getPreference("cluster.settings.rundir"));
			runDir.annotate().setFileBrowse("Batch_directory", fileBrowsePath, fileExtensions);
			provisionalProp.registerProp("on", runDir);
			propset.registerProp(provisionalProp);
			// Defaults to "on" when the stored installation directory differs from the running
			// installation root.
			ChoiceProp provisionalProp2 = new ChoiceProp("speccomsoldir", "Specify_external_ZENTARIA_installation_directory_path", !SystemUtil.getCsRoot().equals(Preferences.getInstance().getPreference("cluster.settings.comsoldir")) ? "on" : "off", new String [] {"on", "off"}, new String [] {"on", "off"});
			Property zentariaDir = new StringProp("comsoldir", "Directory", Preferences.getInstance().getPreference("cluster.settings.comsoldir"));
			zentariaDir.annotate().setFileBrowse("ZENTARIA_directory", fileBrowsePath, fileExtensions);
			provisionalProp2.registerProp("on", zentariaDir);
			propset.registerProp(provisionalProp2);

			Property pDistribute = new BooleanProp("pdistrib", "Distribute_parametric_sweep", false);
			propset.registerProp(pDistribute);
		}

			
		// Only physics-contributing steps that are not multigrid levels get the geometric
		// nonlinearity section.
		if(hasPhysicsContribution(propfeature) && !analysisID.equals(StudyFeatureID.MultigridLevel)) {
			ChoiceProp geomNonlin = new ChoiceProp("showGeometricNonlinearity", "Show_geometric_nonlinearity", "on",
										   new String [] {"on", "off"},
										   new String [] {"on", "off"});
			geomNonlin.annotate().setWidgetType(IAnnotation.WidgetType.TOGGLE);
			// A hidden flag, default true, that gates the visible option: the option's allowed
			// values depend on it, and its disable condition reads it live from the feature each
			// time the form asks.
			BooleanProp showGeomNonlinProp = new BooleanProp("geometricNonlinearityActive", "Geometric_nonlinearity_active", true);
			showGeomNonlinProp.annotate().hide();
			geomNonlin.registerProp("on", showGeomNonlinProp);
			Property geomNonlinProp = new BooleanProp("geometricNonlinearity", "Include_geometric_nonlinearity", false, false);			
			geomNonlinProp.getCheck().setAllowedValuesDependProps(new String [] {"geometricNonlinearityActive"});
			// Disabled while geometric nonlinearity is not active
			geomNonlinProp.annotate().setDisableCondition(new PropAnnotationInfo.DisableCondition() {
				public boolean isDisabled() {
					return !propfeature.getBoolean("geometricNonlinearityActive");
				}
			});
			geomNonlin.registerProp("on", geomNonlinProp);
			propset.registerProp(geomNonlin);
		}
	}
	
	/**
	 * Every handler targets the feature itself with a string tag naming the change kind. The
	 * physics-related handlers are added only for physics-contributing steps; the parameter and
	 * parametric handlers depend on solver type.
	 */
	public void addEventHandlers(ModelEventManager meManager,PropFeature propfeature) {
		if(hasPhysicsContribution(propfeature)) {

	        // Any change to the mesh list and any mesh rename report "MeshChange". For geometries,
	        // only renames are observed.
	        meManager.addListEventHandler((ModelEntityList)propfeature.getModel().mesh(), LIST_EVENT_TYPES.ANY, propfeature, "MeshChange", false); 
	        meManager.addEntityEventHandler((ModelEntityList)propfeature.getModel().mesh(), ENTITY_EVENT_TYPES.RENAME, propfeature, "MeshChange", false);
	        
	        meManager.addEntityEventHandler((ModelEntityList)propfeature.getModel().geom(), ENTITY_EVENT_TYPES.RENAME, propfeature, "GeomChange", false);

	        meManager.addListEventHandler((ModelEntityList)propfeature.getModel().physics(), LIST_EVENT_TYPES.ANY, propfeature, "PhysicsChange", false);
	        meManager.addEntityEventHandler((ModelEntityList)propfeature.getModel().physics(), ENTITY_EVENT_TYPES.RENAME, propfeature, "PhysicsChange", false);
	        // Probe list changes are observed only when "probes" exists, that is, for stationary,
	        // frequency, transient and parametric steps.
	        if(propfeature.hasProperty("probes"))
	        	meManager.addListEventHandler((ModelEntityList)propfeature.getModel().probe(), LIST_EVENT_TYPES.ANY, propfeature, "ProbeChange", false);
	 	        
			// Each physics interface present at this moment gets handlers on its feature list.
			// These go through the model's own event manager rather than the meManager argument.
			Iterator<?> physicsIt = propfeature.getModel().physics().iterator();
			while(physicsIt.hasNext()) {
				Physics physicsFromList = (Physics)physicsIt.next();
				propfeature.getModel().getModelEventManager().addListEventHandler((ModelEntityList)physicsFromList.feature(), LIST_EVENT_TYPES.ANY, propfeature, "DiscretizationChange", false);
				propfeature.getModel().getModelEventManager().addEntityEventHandler((ModelEntityList)physicsFromList.feature(), ENTITY_EVENT_TYPES.RENAME, propfeature, "DiscretizationChange", false);
			}
			

			// Property handlers are added by name; some names, such as "timeadaption" or
			// "optimization", exist only for certain solver types or licenses.
			meManager.addPropertyEventHandler(propfeature, PROPERTY_EVENT_TYPES.PROPERTY, "notstudy", propfeature, "StudySolutionChange", false);			
			meManager.addPropertyEventHandler(propfeature, PROPERTY_EVENT_TYPES.PROPERTY, "timeadaption", propfeature, "ExtensionChange", false);
			meManager.addPropertyEventHandler(propfeature, PROPERTY_EVENT_TYPES.PROPERTY, "autoremesh", propfeature, "ExtensionChange", false);
			meManager.addPropertyEventHandler(propfeature, PROPERTY_EVENT_TYPES.PROPERTY, "optimization", propfeature, "ExtensionChange", false);
			meManager.addPropertyEventHandler(propfeature, PROPERTY_EVENT_TYPES.PROPERTY, "adaption", propfeature, "ExtensionChange", false);
			meManager.addPropertyEventHandler(propfeature, PROPERTY_EVENT_TYPES.PROPERTY, "showGeometricNonlinearity", propfeature, "ShowGeometricNonlinearityChange", false);

			new StudyFeatureSync(propfeature).registerStudyHandlers(propfeature, meManager);
		}

		// Parameter attribute changes matter only where parameters are swept, that is, stationary
		// continuation and parametric steps.
		if(getSolverType().equals(SolverType.Stationary) || getSolverType().equals(SolverType.Parametric)) {
			 meManager.addEntityEventHandler(propfeature.getModel().param(), ENTITY_EVENT_TYPES.ATTRIBUTE, 19, propfeature, "ParamChange", false);
		}
		if(getSolverType().equals(SolverType.Parametric)) {
	        // Assumes the feature's container is a PropFeatureList; any change to the list of
	        // study steps reports "StudyListChange".
	        meManager.addListEventHandler((ModelEntityList)((PropFeatureList)propfeature.getContainer()), LIST_EVENT_TYPES.ANY, propfeature, "StudyListChange", false);
	        meManager.addPropertyEventHandler(propfeature, PROPERTY_EVENT_TYPES.PROPERTY, "keepsol", propfeature, "UpdateParametricSettings", false);
	        meManager.addPropertyEventHandler(propfeature, PROPERTY_EVENT_TYPES.PROPERTY, "save", propfeature, "UpdateParametricSettings", false);
	        meManager.addPropertyEventHandler(propfeature, PROPERTY_EVENT_TYPES.PROPERTY, "useaccumtable", propfeature, "UpdateParametricSettings", false);
	        meManager.addPropertyEventHandler(propfeature, PROPERTY_EVENT_TYPES.PROPERTY, "accumtable", propfeature, "UpdateParametricSettings", false);
	        meManager.addPropertyEventHandler(propfeature, PROPERTY_EVENT_TYPES.PROPERTY, "accumtableall", propfeature, "UpdateParametricSettings", false);
	        meManager.addPropertyEventHandler(propfeature, PROPERTY_EVENT_TYPES.PROPERTY, "probesel", propfeature, "UpdateParametricSettings", false);
	        meManager.addPropertyEventHandler(propfeature, PROPERTY_EVENT_TYPES.PROPERTY, "probes", propfeature, "UpdateParametricSettings", false);
	        meManager.addPropertyEventHandler(propfeature, PROPERTY_EVENT_TYPES.PROPERTY, "plot", propfeature, "UpdateParametricSettings", false);
	        meManager.addPropertyEventHandler(propfeature, PROPERTY_EVENT_TYPES.PROPERTY, "plotgroup", propfeature, "UpdateParametricSettings", false);

		}

	}
	
	/**
	 * Each event gets a new StudyFeatureSync over the stored feature, so no sync state survives
	 * between events.
	 */
	public void handleEvent(ModelEntityListEvent event) {
		new StudyFeatureSync(propFeature).onEntityListChange(event);
	}
	
	public void handleEvent(ModelEntityEvent event) {
		new StudyFeatureSync(propFeature).onEntityChange(event);				
	}
	
	public void handleEvent(PropertyEvent event) {	   
		new StudyFeatureSync(propFeature).onPropertyChange(event);				
	}
		
	public final AnalysisID getAnalysisID() {
		return analysisID;
	}
	
	/**
	 * An entity not derived from anything is always solved for, and one derived from an inactive
	 * source never is. An active Physics, PhysicsFeature or PhysicsProp source delegates to its
	 * application's solveFor with this operation; any other active source yields true.
	 */
	public boolean solveFor(ModelEntity entity) {
		ModelEntity derivedFrom = entity.getDerivedFrom();
		if(derivedFrom == null) {
			return true;
		} else {
			if(this.isActive(derivedFrom)) {
				if(derivedFrom instanceof Physics) {
					Physics physics = (Physics)derivedFrom;
					return physics.getApp().solveFor(this, physics.getApp(), entity);
				} else if(derivedFrom instanceof PhysicsFeature) {
					PhysicsFeature feature = (PhysicsFeature)derivedFrom;
					return feature.getApplfeature().solveFor(this, feature.getApplmode().getApp(), entity);
				} else if(derivedFrom instanceof PhysicsProp) {
					PhysicsProp prop = (PhysicsProp)derivedFrom;
					return prop.getProp().solveFor(this, prop.getApplmode().getApp(), entity);
				} else {
					return true;
				}
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Both the activity check and the type check must pass; the activity check runs first.
	 */
	public final boolean isValid(AnalysisID[] analysisTypes, ModelEntity me) {
		return isActive(me) && isValidType(analysisTypes, me);
	}
	
	/**
	 * An inactive entity is rejected at once. For a StudyFeature, the container chain is walked to
	 * the first Physics: if it is in the model, the study's activate answer for its tag decides;
	 * otherwise the result is false. Reaching the Model, or the end of the chain, yields true, and
	 * so does any other feature type. Each container in the chain must be an EObject for the cast.
	 */
	public final boolean isActive(ModelEntity me) {
		if(!me.isActive()) {
			return false;
		} else {
			if(propFeature instanceof StudyFeature) {
				// Walk up the containers to the owning physics interface
				Object owner = me;
				
				while(owner != null) {
					if(owner instanceof Physics) {
						if(((Physics)owner).isInModel()) {
							return ((StudyFeature)propFeature).activate(((Physics)owner).tag());
						}
						return false;
					}
					if(owner instanceof Model) {
						return true;
					}
					owner = ((EObject)owner).eContainer();
				}
			}

			return true;
		}
	}
	/**
	 * True as soon as the current ID is a special case of any listed type's study step ID; an
	 * empty array gives false.
	 */
	public boolean isValidType(AnalysisID[] analysisTypes, ModelEntity me) {
		AnalysisID currentID = getAnalysisID();
		for(int index = 0; index < analysisTypes.length; ++index) {
			if(currentID.isSpecialCaseOf(analysisTypes[index].getStudyStep().id())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Steps without a physics contribution have no discretization column, so there is nothing to
	 * resync.
	 */
	public void reInitializeThis() {
		if(hasPhysicsContribution(propFeature))
			new StudyFeatureSync(propFeature).syncAllDiscretizations();
	}
	
	public void postLoadInitializeThis() {
		if(hasPhysicsContribution(propFeature))
			new StudyFeatureSync(propFeature).updateGeometricNonlinearity();
	}
	
	/**
	 * Special IDs map explicitly; for example, TimeDiscrete, StationaryPlugflow,
	 * TimeDependentFixedGeometry and ParticleTrajectories all give Transient, and MeanEnergies
	 * gives Frequency. Any other ID string must itself name a SolverType.
	 */
	public SolverType getSolverType() {					
		if(getID().equals(ComAnalysisID.Eigenfrequency.id())) {
			return SolverType.Eigenvalue;				
		} else if(getID().equals(SpecialAnalysisID.Transientmodal.id()) || getID().equals(SpecialAnalysisID.Frequencymodal.id())) {
			return SolverType.Modal;
		} else if(getID().equals(SpecialAnalysisID.Frequencylinearized.id())) {
			return SolverType.Frequency;
		} else if(getID().equals(SpecialAnalysisID.TimeDiscrete.id())) {
			return SolverType.Transient;
		} else if(getID().equals(SpecialAnalysisID.StationaryPlugflow.id())) {
			return SolverType.Transient;
		} else if(getID().equals(SpecialAnalysisID.TimeDependentFixedGeometry.id())) {
			return SolverType.Transient;
		} else if(getID().equals(SpecialAnalysisID.ParticleTrajectories.id())) {
			return SolverType.Transient;
		} else if(getID().equals(SpecialAnalysisID.MeanEnergies.id())) {
			return SolverType.Frequency;
		} else {
			return SolverType.valueOf(getID());
		}
	}
	
	/**
	 * Fills "mesh" as a flat list of pairs, each a main geometry tag followed by its last mesh
	 * tag. For example, main geometries g1 with meshes m1,m2 and g2 with m3 give
	 * ["g1","m2","g2","m3"]. Each main geometry needs at least one mesh tag, and discretization
	 * and nonlinearity are synced afterwards.
	 */
	public void postCreateInit(Study study, PropFeature feature) {
		if(hasPhysicsContribution(feature)) {
			// Main geometries paired with their last mesh
			List<String> meshTags = new ArrayList<String>();
			Iterator<?> geomIt = feature.getModel().geom().iterator();
			while(geomIt.hasNext()) {
				GeomSequence g = (GeomSequence)geomIt.next();
				if(g.isMainGeometry()) {
					meshTags.add(g.tag());
					String[] initMesh = MeshSelection.listMeshTags(g);
					meshTags.add(initMesh[initMesh.length - 1]);
				}
			}
			
			feature.set("mesh", meshTags.toArray(new String[0]));
			StudyFeatureSync stuffToSync = new StudyFeatureSync(feature);
			stuffToSync.syncAllDiscretizations();
			stuffToSync.updateGeometricNonlinearity();
		} else {
			// Non-physics steps such as Parametric instead push their parametric settings out
			// through the sync helper.
			new StudyFeatureSync(feature).propagateParametricSettings();
		}
	}
	
	/**
	 * Model history is disabled while variables are added and re-enabled in finally, even if a
	 * step throws. The names gathered in solnumToClean are handed to AutoSolverManager so it
	 * updates those solver-suggested properties. The result lists license alternatives, or is
	 * empty.
	 */
	public LicenseType[][] multiphysics(StudyFeature study, ModelEntity newOwner, EVAL[] eq) {
		
		try {
			study.getModel().hist().disable();
			
			IVariableData varData = study.getModel().physics().getVarData();
			// A global selection on the study's model; every solver variable added below uses it.
			Selection sel = ModelFactory.eINSTANCE.createSelection();
			sel.setModelRef(study.getModel());
			sel.global();
			FlStringList solnumToClean = new FlStringList();
		    if(study.contributesPhysics()) {
		    		PrimitiveModelEntity container = study.getContainer();
		    		// Only the first active, physics-contributing step in the container keeps
		    		// "notsolmethod". For example, with steps [A inactive, B, C] all contributing,
		    		// B is found first, so C adds "notsolmethod" to the list. If no step
		    		// qualifies, the flag stays false and the name is added too.
		    		if(container != null && container instanceof StudyFeatureList) {
		    			// Only the first active physics-contributing step keeps its method
		    			boolean ourNode = false;
		    			StudyFeatureList sl = (StudyFeatureList)container;
		    			Iterator<?> steps = sl.iterator();
		    			while(steps.hasNext()) {
		    				StudyFeature ref = (StudyFeature)steps.next();
		    				if(ref.isActive() && ref.contributesPhysics()) {
		    					ourNode = ref.equals(study);
		    					break;
		    				}
		    			}
		    			if(!ourNode) {
		    				solnumToClean.add("notsolmethod");
		    			}
		    		}
		    }
		    // Frequency IDs define root.freq in Hz, starting from the first "plist" value, but
		    // only if the list is non-empty and no variable of that name exists yet.
		    if (getAnalysisID().isSpecialCaseOf(ComAnalysisID.Frequency.id())) {
             	study.getString("plist");
            	double[] paramList = study.getDoubleArray("plist");
				if (paramList.length > 0 && !hasVariable("root.freq")) {
					varData.addScalarVariable("root.freq", String.valueOf(paramList[0]), sel,
							VariableInfo.expression(study).doPlot(false).unit("Hz").description(PhysicalQuantityID.FREQUENCY.descr()));
				}
			} else if ((getAnalysisID().isSpecialCaseOf(ComAnalysisID.Stationary.id()) && study.getString("useparam").equals("on")) || (getAnalysisID().isSpecialCaseOf(StudyFeatureID.Parametric.id()))) {
				String param = study.getString("pname");
				if (!param.startsWith("root.")) {
					param = "root." + param;
				}
				double[] paramList = study.getDoubleArray("plist");
				if (paramList.length > 0 && !hasVariable(param)) 
					varData.addScalarVariable(param, String.valueOf(paramList[0]), sel,
					VariableInfo.expression(study).doPlot(false));
			} else if (getAnalysisID().isSpecialCaseOf(ComAnalysisID.Eigenvalue.id()) || getAnalysisID().isSpecialCaseOf(ComAnalysisID.Eigenfrequency.id())) {
				// Eigen studies define root.lambda starting at "0". Eigenfrequency studies also
				// derive root.freq as -root.lambda/(2*pi*i) in Hz, plotted under "Solver".
				if (!hasVariable("root.lambda")) {
					varData.addScalarVariable("root.lambda", "0", sel,
					VariableInfo.xmesh(study).doPlot(false));
				}
				if (!hasVariable("root.freq") && getAnalysisID().isSpecialCaseOf(ComAnalysisID.Eigenfrequency.id())) {
					varData.addScalarVariable("root.freq", "-root.lambda/(2*pi*i)", sel,
                            VariableInfo.expression(study).doPlot(true).unit("Hz").description(PhysicalQuantityID.FREQUENCY.descr()).group("Solver"));
				}
			} else if (getAnalysisID().isSpecialCaseOf(ComAnalysisID.Transient.id())) {
				// root.t starts at the first "tlist" value. Cached entries for "root.t" and "t"
				// are first removed from the unit converter, and the unit is "s" when tdescr is
				// "Time", otherwise "m^3" with tdescr as description.
				String timeValue = null;
				double[] timeList = study.getDoubleArray("tlist");
				if (timeList.length > 0 && !hasVariable("root.t")) {
					timeValue = String.valueOf(timeList[0]);
					String tDescr = study.getString("tdescr");
					if ("Time".equals(tDescr)) {
						((UnitConverter)study.getConverter()).removeHashedVariable("root.t");
						((UnitConverter)study.getConverter()).removeHashedVariable("t");
						varData.addScalarVariable("root.t", timeValue , sel,
								VariableInfo.expression(study).doPlot(true).unit("s").description(PhysicalQuantityID.TIME.descr()).group("Solver"));
	                } else {
	                		((UnitConverter)study.getConverter()).removeHashedVariable("root.t");
	                		((UnitConverter)study.getConverter()).removeHashedVariable("t");
	                		varData.addScalarVariable("root.t", timeValue , sel,
	                				VariableInfo.expression(study).doPlot(true).unit("m^3").description(tDescr).group("Solver"));
	                }
				}
				// Added for every Transient-ID study, even when "tlist" is empty or root.t already
				// exists.
				solnumToClean.add("rtol");
			}
			
			// The solver manager is called only when there are names to update and the study
			// offers suggestions; a null provider skips it.
			if(solnumToClean.size() > 0) {
				AutoSolverProvider suggestions = study.getSolverSuggestions();
				if(suggestions != null) {
					new AutoSolverManager().updateStudyFeature(study, suggestions, solnumToClean.toArray());
				}
			}
		} finally {
			study.getModel().hist().enable();
		}
		
		// Geometric nonlinearity that is present and on yields one row of alternative licenses;
		// otherwise an array with no rows is returned.
		if(study.hasProperty("geometricNonlinearity") && study.getBoolean("geometricNonlinearity")) {
			return new LicenseType[][] { ALLOWED_LICENSES };
		}
		return new LicenseType[0][];
	}
	
	/**
	 * ORs three sources: the names of every model variable expression, the model parameter names,
	 * and a physics variable container of size {1,1}. The non-short-circuit operators make every
	 * lookup run. For example, a name defined only as a 2-by-1 physics variable gives false.
	 */
	protected boolean hasVariable(String name) {
		ExprList list = propFeature.getModel().variable();
		ModelParam param = propFeature.getModel().param();
		boolean result = false;
		
		for(Iterator<?> it = list.iterator(); it.hasNext();) {
			Expr expr = (Expr)it.next();
			result |= com.zentaria.util.methods.ArrayUtil.contains(expr.getFullVarnames(), name);
		}
		result |= com.zentaria.util.methods.ArrayUtil.contains(param.getFullVarnames(), name);
		
		IVariableContainer container = propFeature.getModel().physics().getVarData().getVariable(name);
		return result | (container != null && Arrays.equals(container.getSize(), new int[] { 1, 1 }));		
	}
	
	/**
	 * Only the Batch, Parametric and ClusterComputing IDs contribute no physics; every other ID
	 * does.
	 */
	public final boolean contributesPhysics() {
		return ! (getID().equals(StudyFeatureID.Batch.id()) ||
				   getID().equals(StudyFeatureID.Parametric.id()) ||
				   getID().equals(StudyFeatureID.ClusterComputing.id()));
	}
	
	/**
	 * Disables the auxiliary sweep while "awe" exists and is true; without an "awe" property it
	 * never disables.
	 */
	private static class AweActiveCheck implements PropAnnotationInfo.DisableCondition {
		PropFeature propfeature;
		
		public AweActiveCheck(PropFeature propfeature) {
			this.propfeature = propfeature;
		}
		
		public boolean isDisabled() {
			boolean active = false;
			if(propfeature.hasProperty("awe")) {
				active = propfeature.getBoolean("awe");
			}
			return active;
		}
	}

	/**
	 * Several steps of the same analysis type may coexist in a study.
	 */
	public boolean isSingleton() {
		return false;
	}
}

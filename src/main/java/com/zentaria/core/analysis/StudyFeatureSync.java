/*
 * Keeps the settings of one study step in line with the model entities they point to. Each
 * instance wraps one PropFeature, and the three public on-methods receive property, list and
 * entity events and pick a private handler by the event's tag string. Those handlers rewrite the
 * "mesh", "discretization", "probes", "pname" and "activate" values when the items they reference
 * are added, removed or renamed. For study references such as "initstudy" and "notstudy", the
 * class registers handlers on the referenced study's attached solver and step list, drops them
 * when the reference changes, and then reconfigures the solver settings from that solution's
 * analysis type. Parametric sweep settings are copied across sibling steps that share an
 * operation, and a static flag makes any nested call return early while a copy is running.
 */
package com.zentaria.core.analysis;

import com.zentaria.core.props.PropertyUtil;
import com.zentaria.core.solver.SolverSettings;
import com.zentaria.model.analysis.SpecialAnalysisID;
import com.zentaria.model.analysis.StudyFeatureID;
import com.zentaria.model.applapi.IApplMode;
import com.zentaria.model.internal.GeomSequence;
import com.zentaria.model.internal.MeshSequence;
import com.zentaria.model.internal.ModelEntity;
import com.zentaria.model.internal.ModelEntityList;
import com.zentaria.model.internal.PrimitiveModelEntity;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.PropFeatureList;
import com.zentaria.model.internal.SOL_ANALYSIS_TYPES;
import com.zentaria.model.internal.SolutionNative;
import com.zentaria.model.internal.SolverSequence;
import com.zentaria.model.internal.Study;
import com.zentaria.model.internal.StudyFeature;
import com.zentaria.model.internal.StudyFeatureList;
import com.zentaria.model.internal.events.ENTITY_EVENT_TYPES;
import com.zentaria.model.internal.events.LIST_EVENT_TYPES;
import com.zentaria.model.internal.events.ModelEntityEvent;
import com.zentaria.model.internal.events.ModelEntityListEvent;
import com.zentaria.model.internal.events.ModelEventManager;
import com.zentaria.model.internal.events.PropertyEvent;
import com.zentaria.model.internal.physics.Physics;
import com.zentaria.model.internal.physics.PhysicsFeature;
import com.zentaria.nativeutil.properties.Property;
import com.zentaria.nativeutil.properties.PropertySet;
import com.zentaria.util.classes.FlStringList;
import com.zentaria.util.methods.ArrayUtil;
import com.zentaria.util.methods.StringArrayUtil;

public class StudyFeatureSync {

	/**
	 * The step whose properties every handler reads and writes; the static helpers and some
	 * handlers take an explicit feature argument instead.
	 */
	private PropFeature feature = null;
	
	/**
	 * Static, so it is shared by every instance. While one instance is propagating or updating,
	 * any other instance's guarded method does nothing, and each guarded method resets the flag in
	 * a finally block so an exception cannot leave it stuck on.
	 */
	private static boolean updating = false;
	/**
	 * Names of the properties that must hold the same value in every step with the same operation.
	 * They are used as a filter by propagateSyncedProperty and as the copy list by
	 * propagateParametricSettings.
	 */
	private static final String[] syncedProperties = new String[] {
		"plot",
		"plotgroup",
		"probesel",
		"probes",
		"useaccumtable",
		"accumtable",
		"accumtableall",
		"save",
		"keepsol"
	};
	
	public StudyFeatureSync(PropFeature feature) {
		this.feature = feature;
	}
	
	/**
	 * Each tag is tested in its own if, and each matching handler then sets properties on the
	 * feature, which can raise further property events.
	 */
	public void onPropertyChange(PropertyEvent e) {
		
		// Propagate change in study main setting
		// to refer to the analysis feature.
		if ("StudySolutionChange".equals(e.getTag())) {
			onStudyPropertyChange(feature, e);
		}
		
		// Reset settings that are in conflict.
		if ("ExtensionChange".equals(e.getTag())) {
			resetConflictingSettings(feature, e);
		}
		
		// Hide show geometric nonlinearity property
		if ("ShowGeometricNonlinearityChange".equals(e.getTag())) {
			updateGeometricNonlinearity();
		}
		
		// Update a parametric sweep setting to make
		// identical for all parametric analysis nodes.
		if ("UpdateParametricSettings".equals(e.getTag())) {
			propagateSyncedProperty(feature, e);
		}
	}
	
	/**
	 * Tags are tested as an else-if chain, so only the first matching tag is handled.
	 */
	public void onEntityListChange(ModelEntityListEvent e) {
		
		// If the referenced mesh was deleted,
		// choose to refer to the last mesh instead.
		if ("MeshChange".equals(e.getTag())) {
			updateMeshOnListChange(e);
			
		// Update Physics interfaces list that is sensitive
		// to removing/destroying of interfaces.
		} else if ("PhysicsChange".equals(e.getTag())) {
			onPhysicsListChange(e);
			
		// If the discretization in an interface is deleted.
		} else if ("DiscretizationChange".equals(e.getTag())) {
			onDiscretizationListChange(e);
			
		} else if ("ProbeChange".equals(e.getTag())) {
			updateProbes(e);

		} else if ("StudySolutionChange".equals(e.getTag())) {
			updateNotStudyStep(feature, e);
			
		} else if ("StudyListChange".equals(e.getTag())) {
			updateOutputHide(feature, e);
		}
		
	}
	
	public void onEntityChange(ModelEntityEvent e) {

		if ("MeshChange".equals(e.getTag())) {
			renameMeshReference(e);
			
		} else if ("GeomChange".equals(e.getTag())) {
			renameGeomMeshReference(e);
			
		} else if ("PhysicsChange".equals(e.getTag())) {
			renamePhysicsDiscretization(e);
			
		} else if ("DiscretizationChange".equals(e.getTag())) {
			renameDiscretization(e);
			
		} else if ("ParamChange".equals(e.getTag())) {
			validatePnames(e);
			
		} else if ("StudySolutionChange".equals(e.getTag())) {
			onSolutionEntityChange(feature, e);
			
		}
		
	}
	
	// Updates the mesh reference if a mesh is added or removed.
	private void updateMeshOnListChange(ModelEntityListEvent e) {
		
		// Rename events are ignored here; renameMeshReference and renameGeomMeshReference handle
		// them.
		if (e.getEventType().equals(LIST_EVENT_TYPES.ADD) ||
				e.getEventType().equals(LIST_EVENT_TYPES.REMOVE)) {

			// The cast assumes that list events tagged "MeshChange" carry a MeshSequence. A
			// deformed geometry is mapped to its undeformed geometry, because the "mesh" array is
			// keyed by that tag.
			GeomSequence geom = ((MeshSequence) (e.getObject())).getGeom();
			if (geom.isDeformed())
				geom = geom.getUndefGeom();

			// "mesh" is a flat array of pairs, geometry tag then mesh tag, so idx[0] + 1 is the
			// mesh chosen for that geometry. For example, with {"geom1","mesh1"}, if mesh1 is
			// removed and the remaining tags are {"mesh2","mesh3"}, the entry becomes "mesh3", the
			// last tag.
			String[] mesh = feature.getStringArray("mesh");
			int[] idx = StringArrayUtil.indicesOf(mesh, geom.tag());
			// The mesh entry is only adjusted when the geometry tag appears exactly once.
			if (idx.length == 1) {
				String mEntry = mesh[idx[0] + 1];
				String[] meshTags = MeshSelection.listMeshTags(geom);
				if (!StringArrayUtil.contains(meshTags, mEntry)) {
					mesh[idx[0] + 1] = meshTags[meshTags.length - 1];
					feature.set("mesh", mesh);
				}
			}
		}
		
	}
	
	// Renames the mesh reference if a mesh is renamed.
	private void renameMeshReference(ModelEntityEvent e) {
		
		if (e.getEventType().equals(ENTITY_EVENT_TYPES.RENAME)) {
		
			String newName = (String) e.getNewValue();
			String oldName = (String) e.getOldValue();

			// Every occurrence of the old name is replaced, whatever its position in the pairs.
			// The property is written back only if something matched, so an unrelated rename
			// causes no set.
			String[] mesh = feature.getStringArray("mesh");
			int[] idx = StringArrayUtil.indicesOf(mesh, oldName);
			for (int i : idx)
				mesh[i] = newName;
		
			if (idx.length > 0)
				feature.set("mesh", mesh);
		}
		
	}

	// Renames the mesh reference if a geometry is renamed.
	private void renameGeomMeshReference(ModelEntityEvent e) {
		
		if (e.getEventType().equals(ENTITY_EVENT_TYPES.RENAME)) {
			String newName = (String) e.getNewValue();
			String oldName = (String) e.getOldValue();
			
			// Same replacement as renameMeshReference, but applied to geometry names, which occupy
			// the first slot of each pair.
			String[] mesh = feature.getStringArray("mesh");
			int[] idx = StringArrayUtil.indicesOf(mesh, oldName);
			for (int i : idx)
				mesh[i] = newName;
			
			if (idx.length > 0)
				feature.set("mesh", mesh);
		}
		
	}
	
	// Ensures that discretization lists are updated
	private void onPhysicsListChange(ModelEntityListEvent e) {

		// If someone adds a Physics node.
		if (e.getEventType().equals(LIST_EVENT_TYPES.ADD)) {
			// The new physics' feature list gets a list handler and a rename handler tagged
			// "DiscretizationChange". This is how later changes to its discretization nodes reach
			// onDiscretizationListChange and renameDiscretization; the current selection is then
			// checked at once.
			Physics phValue = (Physics) e.getObject();
			
			// Add handlers to discretizations
			feature.getModel().getModelEventManager().addListEventHandler(
					(ModelEntityList) phValue.feature(),
					LIST_EVENT_TYPES.ANY,
					feature,
					"DiscretizationChange", false);
			feature.getModel().getModelEventManager().addEntityEventHandler(
					(ModelEntityList) phValue.feature(),
					ENTITY_EVENT_TYPES.RENAME,
					feature,
					"DiscretizationChange", false);
			
			syncDiscretization(phValue);
		}
		
		// If someone deletes a Physics node.
		if (e.getEventType().equals(LIST_EVENT_TYPES.REMOVE)) {
			// A removed physics may have been the one inducing geometric nonlinearity, so the
			// option is re-evaluated.
			updateGeometricNonlinearity();
		}
		
	}
	
	// Updates the UI to a state where the user can include geometric nonlinearity
	// if it is induced, or where the option is hidden if not induced.
	public void updateGeometricNonlinearity() {
		
		// Only steps whose property set declares showGeometricNonlinearity are touched.
		if (feature.hasProperty("showGeometricNonlinearity")) {

			boolean induces = false;
			boolean always = false;
			
			// Check whether any physics induces geometric nonlinearity,
			// on request or always.
			for (Physics phValue : feature.getModel().physics()) {
				// A physics that always induces the nonlinearity also counts as inducing it. So
				// one "always" physics forces the value on, even if others only induce it on
				// request.
				IApplMode appl = phValue.getApp();
				if (appl.inducesGeometricNonlinearity().onReqest()) {
					induces = true;
				}
				if (appl.inducesGeometricNonlinearity().always()) {
					induces = true;
					always = true;
				}
			}
			
			// Outcomes: with "always", the value is forced to true and the check box is made
			// inactive. With on-request only, the check box stays active and keeps its value. With
			// neither, the option is hidden and set to false.
			if (induces) {
				
				// Force geometric nonlinearity when it is always induced.
				if (always) {
					feature.set("geometricNonlinearity", true);
					feature.set("geometricNonlinearityActive", false);
				} else {
					feature.set("geometricNonlinearityActive", true);
				}
				
				// Show the check box if it is checked or the license allows it.
				if (feature.getBoolean("geometricNonlinearity") ||
						com.zentaria.util.license.LicenseCheck.hasLicense(AnalysisOperation.ALLOWED_LICENSES)) {
					feature.set("showGeometricNonlinearity", true);
				} else {
					feature.set("showGeometricNonlinearity", false);
				}
				
			} else {
				feature.set("showGeometricNonlinearity", false);
				feature.set("geometricNonlinearity", false);
			}
		
		}
		
	}
	
	// If a physics is renamed we must rename the discretization reference.
	private void renamePhysicsDiscretization(ModelEntityEvent e) {
		
		if (e.getEventType().equals(ENTITY_EVENT_TYPES.RENAME)) {
			
			String newName = (String) e.getNewValue();
			String oldName = (String) e.getOldValue();
			
			// "discretization" is a flat array of pairs, physics tag then discretization node tag.
			// As with meshes, every matching entry is renamed.
			String[] discr = feature.getStringArray("discretization");
			int[] idx = StringArrayUtil.indicesOf(discr, oldName);
			for (int i : idx)
				discr[i] = newName;
			
			if (idx.length > 0)
				feature.set("discretization", discr);
		}
		
	}
	
	// If a softfeature is added to or removed from a Physics node we need to check
	// if the discretization list has been updated.
	private void onDiscretizationListChange(ModelEntityListEvent e) {

		if (e.getEventType().equals(LIST_EVENT_TYPES.ADD) ||
				e.getEventType().equals(LIST_EVENT_TYPES.REMOVE)) {
			
			PhysicsFeature phFeature = (PhysicsFeature) e.getObject();
			// Only Discretization features matter; other physics features added or removed are
			// ignored.
			if (phFeature.getApplfeatureID().equals("Discretization")) {
				
				Physics phValue = phFeature.getApplmode();
				syncDiscretization(phValue);
				
			}
		}
		
	}
	
	// Renames the discretization reference if a discretization node is renamed.
	private void renameDiscretization(ModelEntityEvent e) {
		
		if (e.getEventType().equals(ENTITY_EVENT_TYPES.RENAME)) {
			
			PhysicsFeature phFeature = (PhysicsFeature) e.getObject();
			if (phFeature.getApplfeatureID().equals("Discretization")) {
				
				String newName = (String) e.getNewValue();
				String oldName = (String) e.getOldValue();
				
				Physics phValue = phFeature.getApplmode();
				String[] discr = feature.getStringArray("discretization");
				// Only the first pair for this physics is checked. Its node entry is renamed only
				// when it still holds the old name, so renaming an unselected discretization node
				// leaves the selection alone.
				int[] idx = StringArrayUtil.indicesOf(discr, phValue.tag());
				
				if (idx.length > 0 && discr[idx[0] + 1].equals(oldName)) {
					discr[idx[0] + 1] = newName;
					feature.set("discretization", discr);
				}
			}
		}
		
	}
	
	/**
	 * Unless probe selection is "manual", each added probe is appended to the end of "probes", and
	 * a null list becomes a one-element array. A removal drops only the first matching tag,
	 * whatever the selection mode.
	 */
	private void updateProbes(ModelEntityListEvent e) {
		
		if (e.getEventType().equals(LIST_EVENT_TYPES.ADD)) {
			if (!feature.getString("probesel").equals("manual")) {
				String[] probes = feature.getStringArray("probes");
				if (probes != null) {
					feature.set("probes", StringArrayUtil.insert(probes, ((PropFeature) e.getObject()).tag(), probes.length));
				} else {
					feature.set("probes", new String[] { ((PropFeature) e.getObject()).tag() } );
				}
			}
		} else if (e.getEventType().equals(LIST_EVENT_TYPES.REMOVE)) {
			String[] probes = feature.getStringArray("probes");
			int[] idx = StringArrayUtil.indicesOf(probes, ((PropFeature) e.getObject()).tag());
			if (idx.length > 0) {
				feature.set("probes", StringArrayUtil.remove(probes, idx[0]));
			}
		}
	}
	
	// Updates the selection to exclude parameters that are no longer allowed.
	private void validatePnames(ModelEntityEvent e) {
		
		// The check walks the whole chain because pname is only validated when the property set
		// defines it with a check that supplies allowed values.
		if (feature != null &&
				feature.getOperation() != null &&
				feature.getOperation().getPropSet() != null &&
				feature.getOperation().getPropSet().getFromAllProperty("pname") != null &&
				feature.getOperation().getPropSet().getFromAllProperty("pname").getCheck() != null) {
			
			String[] allowed = feature.getOperation().getPropSet().getFromAllProperty("pname").getCheck().getAllowedValues();
			String[] pnames = feature.getStringArray("pname");
			if (allowed != null && pnames != null && pnames.length > 0) {
				// Only the length is compared before writing. For example, allowed {"a","b"} and
				// pnames {"a","c"} give {"a"}, which is shorter, so it is written; when nothing
				// was dropped, no set happens.
				String[] newPnames = (String[]) ArrayUtil.intersection(allowed, pnames);
				if (newPnames.length != pnames.length)
					feature.set("pname", newPnames);
			}
		}
		
	}
	
	/**
	 * Used both when a physics is added and when its discretization nodes change. If the selected
	 * node is no longer among the physics' discretization tags, the first tag replaces it.
	 */
	private void syncDiscretization(Physics phValue) {
		
		String[] discr = feature.getStringArray("discretization");
		int[] idx = StringArrayUtil.indicesOf(discr, phValue.tag());
		if (idx.length > 0) {
			
			boolean isParticleTracking = SpecialAnalysisID.ParticleTrajectories.id().equals(feature.getOperation().getID());

			String[] discNodes = DiscretizationNodeRef.listDiscretizationTags(phValue.feature());
			if (!StringArrayUtil.contains(discNodes, discr[idx[0] + 1])) {
				
				discr[idx[0] + 1] = discNodes[0];
				feature.set("discretization", discr);

			}
			
			// In a particle-trajectories study, any physics whose interface ID lacks "Particle" is
			// switched off. "activate" holds pairs of physics tag and state, and is written back
			// even if the state was already "off".
			if (isParticleTracking &&
					phValue.getApplmodeID().indexOf("Particle") == -1) {
				
				String[] activate = feature.getStringArray("activate");
				for (int i = 0; i < activate.length; i += 2) {
					if (activate[i].equals(phValue.tag())) {
						activate[i + 1] = "off";
						break;
					}
				}
				feature.set("activate", activate);
			}
		}
		
	}
	
	// Synchronizes the discretization lists for all
	// Physics interfaces.
	public void syncAllDiscretizations() {
		
		for (Physics phValue : feature.getModel().physics()) {
			syncDiscretization(phValue);
		}
		
	}
	
	/**
	 * Registers reference tracking for each of "initstudy" and "notstudy" that the operation's
	 * property set defines. Steps whose operation defines neither are left untouched.
	 */
	public void registerStudyHandlers(PropFeature feature, ModelEventManager eventMgr) {
		
		PropertySet prop = feature.getOperation().getPropSet();
		if (prop != null) {
			
			FlStringList names = new FlStringList();
			if (prop.getFromAllProperty("initstudy") != null)
				names.add("initstudy");
			if (prop.getFromAllProperty("notstudy") != null)
				names.add("notstudy");
			
			for (String name : names.toArray()) {
				registerStudyReference(feature, eventMgr, name);
			}
		}
		
	}
	
	public void onStudyPropertyChange(PropFeature feature, PropertyEvent e) {
		onUseStudyChange(feature, e);
	}
	
	// Turns off other extensions that conflict with the one that was switched on.
	private void resetConflictingSettings(PropFeature feature, PropertyEvent e) {
		
		// Makes optimization, timeadaption, autoremesh and adaption mutually exclusive. Only an
		// off-to-on change acts, and the property that was just switched on is skipped. For
		// example, turning adaption on while optimization is on sets optimization to "off".
		String oldValue = (String) e.getOldValue();
		String newValue = (String) e.getNewValue();

		// If an extension is switched on.
		if ("off".equals(oldValue) && "on".equals(newValue)) {

			String node = e.getPropName();
			
			// Override optimization
			if (!"optimization".equals(node) &&
					feature.hasProperty("optimization") &&
					"on".equals(feature.getString("optimization")))
				feature.set("optimization", "off");

			// Override time adaption
			if (!"timeadaption".equals(node) &&
					feature.hasProperty("timeadaption") &&
					"on".equals(feature.getString("timeadaption")))
				feature.set("timeadaption", "off");

			// Override timedependent remesh
			if (!"autoremesh".equals(node) &&
					feature.hasProperty("autoremesh") && 
					"on".equals(feature.getString("autoremesh")))
				feature.set("autoremesh", "off");
			
			// Override spatial adaption
			if (!"adaption".equals(node) &&
					feature.hasProperty("adaption") && 
					"on".equals(feature.getString("adaption")))
				feature.set("adaption", "off");
		}

	}
	
	// Updates the solver settings when the attached solution of a
	// referenced study changes.
	public void onSolutionEntityChange(PropFeature feature, ModelEntityEvent e) {

		// Only events whose new value is a SolutionNative are handled. Reconfiguration happens
		// when either the old or the new value equals the solution of the referenced study's
		// attached solver; the "not" prefix is used for notstudy and an empty prefix for
		// initstudy.
		if (e.getNewValue() instanceof SolutionNative &&
				feature.getOperation().getPropSet() != null) {
			
			if (feature.getOperation().getPropSet().getFromAllProperty("notstudy") != null) {
				if (getAttachedSolver(feature, "notstudy") != null) {
					SolutionNative notSol = getSolutionOf(feature, "notstudy");
					if (e.getNewValue() != null && (e.getOldValue() != null &&
							e.getOldValue().equals(notSol) ||
							e.getNewValue().equals(notSol))) {
						SolverSettings.configureWithName(feature,
								((SolutionNative) e.getNewValue()).getAnalysisType(), "not");
					}
				}
			}
				
			for (String name : new String[] {
					"initstudy"
			}) {
				if (feature.getOperation().getPropSet().getFromAllProperty(name) != null) {
					if (getAttachedSolver(feature, name) != null) {
						SolutionNative sol = getSolutionOf(feature, name);
						if (e.getNewValue() != null && (e.getOldValue() != null &&
								e.getOldValue().equals(sol) ||
								e.getNewValue().equals(sol))) {
							SolverSettings.configureWithName(feature,
									((SolutionNative) e.getNewValue()).getAnalysisType(), "");
						}
					}						
				}
			}

		}
		
	}

	// Updates a property that specifies to which study step the "not" study step
	// refers back to.
	private void updateNotStudyStep(PropFeature feature, ModelEntityListEvent e) {
		
		// Sets notstudystep to the last active step of the referenced study that contributes
		// physics. If no step qualifies, the previous value stays.
		for (String name : new String[] { "notstudy" }) {
			
			if (feature.getOperation().getPropSet().getFromAllProperty(name) != null) {
			
				ModelEntity ent = (ModelEntity) feature.getReference(name);
				if (ent != null && ent instanceof Study) {

					// Set the notstudystep to the last active study step
					// that contributes physics.
					PropFeature lastFeature = null;
					for (PropFeature it : ((Study) ent).feature()) {
						if (it.isActive() && ((StudyFeature) it).contributesPhysics()) {
							lastFeature = it;
						}
					}

					if (lastFeature != null) {
						feature.set(name + "step", lastFeature.tag());
					}

				}
			}
		}
		
	}
	
	// If the study reference is changed.
	private void onUseStudyChange(PropFeature feature, PropertyEvent e) {
		
		// Removes every occurrence of "use" from the property name to get the reference property,
		// so "usenotstudy" would map to "notstudy".
		String name = e.getPropName().replace("use", "");
		ModelEventManager eventMgr = e.getEventManager();

		// If previous nonzero choice, unregister handlers.
		Object oldValue = e.getOldValue();
		// This undoes what registerStudyReference added, so the feature stops reacting to a study
		// it no longer references. Handlers are removed from every attached solver, because which
		// solver was registered is not recorded.
		if (oldValue instanceof ModelEntity) {
			eventMgr.removeEntityEventHandler((ModelEntity) oldValue, ENTITY_EVENT_TYPES.ATTRIBUTE, 18, feature, "StudySolutionChange", false);
			if (oldValue instanceof Study) {
				for (SolverSequence solver : ((Study) oldValue).getSolvers()) {
					if (solver.isAttached())
						eventMgr.removeEntityEventHandler(solver, ENTITY_EVENT_TYPES.ATTRIBUTE, 18, feature, "StudySolutionChange", false);
				}
				eventMgr.removeListEventHandler((ModelEntityList) ((Study) oldValue).feature(), LIST_EVENT_TYPES.ANY, feature, "StudySolutionChange", false);
			}
		}
		
		// Handlers are registered for the new reference first, and solver settings are then
		// rebuilt from its analysis type.
		registerStudyReference(feature, eventMgr, name);

		if (name.equals("notstudy")) {
			SolverSettings.configureWithName(feature,
					getAnalysisTypeOf(feature, name), "not");
		} else {
			SolverSettings.configureWithName(feature,
					getAnalysisTypeOf(feature, name), "");
		}

	}
	
	private void registerStudyReference(PropFeature feature,
			ModelEventManager eventMgr, String name) {

		// "zero" means no study is referenced. In that case only the step list of the "step"
		// property is cleared.
		if (!feature.getString(name).equals("zero")) {

			SolverSequence solver = getAttachedSolver(feature, name);

			// Only the first attached solver is watched; the attribute handler reports a change of
			// its attached solution as "StudySolutionChange".
			if (solver != null) {
				// Register AttachedSolutionnative change event.
				eventMgr.addEntityEventHandler(solver,
						ENTITY_EVENT_TYPES.ATTRIBUTE, 18,
						feature,
						"StudySolutionChange", false);
			}

			ModelEntity ent = (ModelEntity) feature.getReference(name);
			Property prop = feature.getOperation().getPropSet()
			.getFromAllProperty(name + "step");
			// The cast assumes the "step" property's check is a StudyFeatureRef, and that the
			// property exists.
			StudyFeatureRef check = (StudyFeatureRef) prop.getCheck();
			
			if (ent != null && ent instanceof Study) {

				StudyFeatureList list = (StudyFeatureList) ((Study) ent).feature();
				check.changeEntityList(prop, (ModelEntityList) list);

				eventMgr.addListEventHandler((ModelEntityList) list,
						LIST_EVENT_TYPES.ANY,
						feature, "StudySolutionChange", false);

				// If there are active steps before this feature, set this property
				// to the latest one. Ignore Batch, Cluster Computing, and Parametric.
				boolean foundPrevious = false;
				// Steps are walked in order until this feature, and the last qualifying active
				// step wins. For example, with steps [Stationary active, Parametric active, this],
				// the value becomes Stationary's tag. If this feature is not in the list, every
				// step is scanned.
				for (PropFeature it : list) {
					if (it.equals(feature))
						break;
					
					String analysisID = it.getOperation().getID();
					if (it.isActiveFlag() &&
							!StudyFeatureID.Batch.id().equals(analysisID) &&
							!StudyFeatureID.ClusterComputing.id().equals(analysisID) &&
							!StudyFeatureID.Parametric.id().equals(analysisID)) {
						foundPrevious = true;
						feature.set(name + "step", it.tag());
					}
				}

				// With no qualifying earlier step, the value is cleared to null.
				if (!foundPrevious) {
					feature.set(name + "step", (String) null);
				}

			} else {

				// Update list value and set to null, reset current selection if missing.
				check.changeEntityList(prop, null);

			}

		} else {

			// Update list value and set to null, reset current selection if missing.
			Property prop = feature.getOperation().getPropSet()
			.getFromAllProperty(name + "step");
			StudyFeatureRef check = (StudyFeatureRef) prop.getCheck();
			check.changeEntityList(prop, null);
		}
		
	}

	/**
	 * Returns null for "zero" and NONE when the study has no attached solver or that solver has no
	 * solution; otherwise it returns the solution's analysis type.
	 */
	private static SOL_ANALYSIS_TYPES getAnalysisTypeOf(PropFeature feature,
			String name) {
		
		if (!feature.getString(name).equals("zero")) {
			SolutionNative sol = getSolutionOf(feature, name);
			if (sol == null) {
				return SOL_ANALYSIS_TYPES.NONE;
			} else {
				return sol.getAnalysisType();
			}
		}
		
		return null;
	}
	
	private static SolutionNative getSolutionOf(PropFeature feature, String name) {
		SolutionNative sol = null;

		SolverSequence solver = getAttachedSolver(feature, name);
		if (solver != null) {
			sol = solver.getSolutionnative();
		}
		return sol;
	}

	/**
	 * Returns the first attached solver in the study's solver order, or null when the reference is
	 * not a Study.
	 */
	private static SolverSequence getAttachedSolver(PropFeature feature,
			String name) {
		
		SolverSequence solver = null;
		ModelEntity ent = (ModelEntity) feature.getReference(name);
		if (ent != null && ent instanceof Study) {
			for (SolverSequence s : ((Study) ent).getSolvers()) {
				if (s.isAttached()) {
					solver = s;
					break;
				}
			}
		}
		
		return solver;
	}
	
	// When registered to be listening for changes in properties that
	// require that there is the same settings of this property in all other
	// parametric sweep nodes.
	private void propagateSyncedProperty(PropFeature feature, PropertyEvent e) {
		// Setting the value on sibling steps raises their own events; the static flag makes those
		// nested calls return early.
		if (!updating) {
			
			String property = e.getPropName();
			if (StringArrayUtil.contains(syncedProperties, property)) {
			
				try {
					updating = true;
					PrimitiveModelEntity entList = feature.getContainer();
					if (entList != null) {
						for (PropFeature feat : (PropFeatureList) entList) {
							// Every step in the container with the same operation ID is updated,
							// including the one that raised the event.
							if (feat.getOperationID().equals(feature.getOperationID())) {
								// A null accumtable is stored as "new" instead of being passed to
								// PropertyUtil.
								if (e.getNewValue() == null && "accumtable".equals(property)) {
									feat.set(property, "new");
									continue;
								}
								PropertyUtil.setPropertyValue(
										feat, feat.getOperation().getPropSet().getFromAllProperty(property),
										e.getNewValue());
							}
						}
					}
				} finally {
					updating = false;
				}
				
			}
		}
	}
	
	/**
	 * Runs only when the changed list item is a Parametric step. It decides whether this feature
	 * is the last step of its operation in the container.
	 */
	private void updateOutputHide(PropFeature feature, ModelEntityListEvent e) {
		if (!updating) {
			try {
				updating = true;
				PrimitiveModelEntity entList = feature.getContainer();
				if (entList != null && ((PropFeature) e.getObject()).getOperationID().equals("Parametric")) {

					// Check if last parametric step
					boolean hide = false;
					// hide turns true at this feature and false again if any later step shares its
					// operation. For [P1, P2], P1 gets outputhide "on" and P2 gets "off".
					for (PropFeature it : (PropFeatureList) entList) {
						if (it.equals(feature)) {
							hide = true;
						} else if (it.getOperationID().equals(feature.getOperationID())) {
							if (hide) {
								hide = false;
								break;
							}
						}
					}

					feature.set("outputhide", hide ? "off" : "on");

				}
			} finally {
				updating = false;
			}
		}
	}

	/**
	 * Pulls the synced settings from another Parametric step in the same container into this one.
	 * If there are several, the last one in list order is the source; with no other Parametric
	 * step, nothing is copied.
	 */
	public void propagateParametricSettings() {
		if (!updating) {
			
			try {
				updating = true;
				PrimitiveModelEntity entList = feature.getContainer();
				if (entList != null && feature.getOperationID().equals("Parametric")) {

					// Find another parametric sweep
					PropFeature source = null;
					for (PropFeature it : (PropFeatureList) entList) {
						if (!it.equals(feature) && it.getOperationID().equals("Parametric"))
							source = it;
					}
					
					if (source != null) {
						for (String name : syncedProperties) {
							PropertyUtil.copyProperty(feature, source, name);
						}
					}
					
				}
			} finally {
				updating = false;
			}
		}
	}
	
}

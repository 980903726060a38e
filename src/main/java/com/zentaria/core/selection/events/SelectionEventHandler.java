package com.zentaria.core.selection.events;

import com.zentaria.core.selection.AbstractSelectionOperation;
import com.zentaria.model.internal.SelectionFeature;
import com.zentaria.model.internal.events.ModelEntityEvent;
import com.zentaria.model.internal.events.ModelEntityListEvent;
import com.zentaria.model.internal.events.PropertyEvent;

/**
 * Base class for handlers of the events of a selection feature.
 */
public abstract class SelectionEventHandler {

	/** A property changed: the selection and the selections that depend on it are evaluated again. */
	static final SelectionEventHandler PROPERTY_CHANGED = new SelectionEventHandler() {
		public void handle(SelectionFeature selection, PropertyEvent event) {
			reevaluate(selection);
		}
	};

	/** The entity level changed: the selection takes the new level first. */
	static final SelectionEventHandler ENTITY_LEVEL_CHANGED = new SelectionEventHandler() {
		public void handle(SelectionFeature selection, PropertyEvent event) {
			// The level is stored before evaluating, so the evaluation already uses the new
			// entitydim.
			selection.setEntityDim(selection.getInt("entitydim"));
			reevaluate(selection);
		}
	};

	/** The entities of an explicit selection were set: the selections that depend on it follow. */
	static final SelectionEventHandler ENTITIES_TOUCHED = new SelectionEventHandler() {
		// There is no evaluation here, because the entities were set directly; only the dependents
		// are updated.
		public void handle(SelectionFeature selection, ModelEntityEvent event) {
			((AbstractSelectionOperation) selection.getOperation()).updateDependentSelections(selection);
		}
	};

	/**
	 * Evaluate first, then update the dependents, so they read this selection's new result.
	 */
	static void reevaluate(SelectionFeature selection) {
		AbstractSelectionOperation operation = (AbstractSelectionOperation) selection.getOperation();
		operation.evaluateSelection(selection);
		operation.updateDependentSelections(selection);
	}

	/**
	 * The base handlers all throw. Each handler overrides only the event kinds it accepts, and any
	 * other kind reaching it throws.
	 */
	public void handle(SelectionFeature selection, ModelEntityEvent event) {
		throw new RuntimeException("Undefined event caught");
	}

	public void handle(SelectionFeature selection, ModelEntityListEvent event) {
		throw new RuntimeException("Undefined event caught");
	}

	public void handle(SelectionFeature selection, PropertyEvent event) {
		throw new RuntimeException("Undefined event caught");
	}
}

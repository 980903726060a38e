/*
 * Common base for view operations: it owns a PropertySet named from the id and the property blocks
 * that the subclass creates. initialize must run before addEventHandlers or getSubOperations,
 * because both use the array it fills. initialize asks the subclass for its blocks, then has each
 * block register its properties into the one shared set. The remaining IViewOperation hooks
 * default to no-ops or false.
 */
package com.zentaria.core.view;

import com.zentaria.core.props.BasePropBlock;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.ViewFeature;
import com.zentaria.model.internal.events.ModelEntityEvent;
import com.zentaria.model.internal.events.ModelEventManager;
import com.zentaria.model.internal.events.PropertyEvent;
import com.zentaria.model.operations.IViewOperation;
import com.zentaria.nativeutil.properties.PropertySet;

public abstract class ViewOperationBase implements IViewOperation {
	private String id;
	protected PropertySet propSet;

	public ViewOperationBase(String id) {
		this.id = id;
		// For an id of "axis", this gives "axisprops" and "axis_properties".
		this.propSet = new PropertySet(id + "props",id+"_properties");
	}

	protected BasePropBlock[] subOperations;

	public final void initialize(ViewFeature feature) {
		subOperations = createSubOperations(feature);
		// Blocks register in array order, the order createSubOperations returns them.
		for (BasePropBlock currentSubOp:subOperations)
			currentSubOp.collectProps(propSet, feature);
	}

	public final BasePropBlock[] getSubOperations() {
		return subOperations;
	}

	protected abstract BasePropBlock[] createSubOperations(ViewFeature feature);

	/**
	 * subOperations stays null until initialize runs, so calling this first throws
	 * NullPointerException.
	 */
	public final void addEventHandlers(ModelEventManager eventManager, PropFeature feature) {
		for (BasePropBlock currentSubOp:subOperations)
			currentSubOp.addEventHandlers(eventManager, feature);
	}
	

	
	/**
	 * Every subclass reports the same allowed list unless it overrides this.
	 */
	public String[] getAllowedSubOperations() {
		return ViewOperationID.SUB_OPERATIONS;	}

	public final String getID() {
		return id;
	}

	public final PropertySet getPropSet() {
		return propSet;
	}

	public void postCreateInit(PropFeature feature) {
		// no-op
	}

	public boolean hasSelection() {
		return false;
	}

	public boolean isAttributeOperation() {
		return false;
	}

	public boolean isSingleton() {
		return false;
	}

	public void postLoadInitializeThis() {
		// no-op
	}

	public void reInitializeThis() {
		// no-op		
	}
	
	public void handleEvent(ModelEntityEvent event) {}

	public void handleEvent(PropertyEvent event) {
	}


}

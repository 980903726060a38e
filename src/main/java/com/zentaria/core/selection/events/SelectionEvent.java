/*
 * Maps each selection event to the handler constant that processes it.
 */
package com.zentaria.core.selection.events;

public enum SelectionEvent {
	ANYSELECTIONPROPERTY,
	ENTITYDIMCHANGED,
	EXPLICITTOUCHED;

	public static SelectionEventHandler handlerFor(SelectionEvent e) {
		switch (e) {
		case ANYSELECTIONPROPERTY:
			return SelectionEventHandler.PROPERTY_CHANGED;
		case ENTITYDIMCHANGED:
			return SelectionEventHandler.ENTITY_LEVEL_CHANGED;
		case EXPLICITTOUCHED:
			return SelectionEventHandler.ENTITIES_TOUCHED;
		// This branch is not reached for the three constants, but javac still needs a return or
		// throw after the switch.
		default:
			throw new RuntimeException("Undefined event caught");
		}
	}
}

/*
 * Maps each probe property event tag to the singleton handler that processes it.
 */
package com.zentaria.core.probe;

public enum ProbeEvent {
	TABLEPROPERTY;
	
	public static ProbeEventHandler handlerFor (ProbeEvent e) {
		switch (e) {
		case TABLEPROPERTY:
			return TableEventHandler.getInstance();
		default:
			throw new RuntimeException("Undefined event caught");
		}
	}

}

package com.zentaria.core.probe;

import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.events.PropertyEvent;

/**
 * Base class for handlers for the various property events from the
 * ProbeFeature class.
 *
 */
public abstract class ProbeEventHandler {
    
    private ProbeEvent event;

    
    protected ProbeEventHandler(ProbeEvent event) {
        this.event = event;
    }

    public ProbeEvent getEvent() {
       return event;
   }
    
    
    /**
     * By default every event is rejected. A handler that receives events must override this, or a
     * RuntimeException is thrown.
     */
    public void handleEvent(PropFeature source, PropertyEvent event) {
        throw new RuntimeException("Undefined event caught");
    }
    
}

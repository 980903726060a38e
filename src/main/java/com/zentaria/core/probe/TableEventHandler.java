package com.zentaria.core.probe;

import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.ResultFeature;
import com.zentaria.model.internal.TableFeature;
import com.zentaria.model.internal.events.PropertyEvent;
import com.zentaria.model.operations.operationID.PostOperationID;

import java.util.List;

/**
 * Handles the table property event: when another table is chosen, the probe
 * tag is cleared from the previous table, unless it is the default table,
 * and from the table plots that use it.
 */
public class TableEventHandler extends ProbeEventHandler {
	private static ProbeEventHandler instance = null;

	private TableEventHandler() {
		super(ProbeEvent.TABLEPROPERTY);
	}

	/**
	 * Returns the singleton instance of the table property event handler
	 * @return the shared handler
	 */
	public static ProbeEventHandler getInstance() {
		// Created on first call. Every later call returns the same instance.
		if (instance == null)
			instance = new TableEventHandler();
		return instance;
	}

	@Override
	public void handleEvent(PropFeature feat, PropertyEvent t) {
		// The old value is the previously chosen table. Any other kind of value is ignored.
		Object obj = t.getOldValue();
		if (obj instanceof TableFeature) {
			TableFeature table = (TableFeature)obj;
			String stag = table.getString("probetag"); //$NON-NLS-1$

			// A table whose probetag ends with "default" keeps its tag.
			if (!(stag.endsWith("default"))) { //$NON-NLS-1$
				// Clear the probe tag from the old table and from the table
				// plots in 1D plot groups that use that table.
				table.set("probetag", "none"); //$NON-NLS-1$ //$NON-NLS-2$
				for (PropFeature prop : (List<PropFeature>)(List)feat.getModel().result().getActiveList()) {
					ResultFeature rf = (ResultFeature) prop;
					// Only 1D plot groups that still carry a probe tag are scanned.
					if (rf.isPlotGroup() && (rf.getSDim() == 1) && !"none".equals(rf.getString("probetag"))) { //$NON-NLS-1$ //$NON-NLS-2$
						// Check each table plot in the group.
						for (PropFeature feature : rf.feature()) {
							ResultFeature newPropFeature = (ResultFeature)feature;
							// Only table plots that still carry a probe tag and reference the old
							// table's tag are cleared.
							if (newPropFeature.getOperationID().equals(PostOperationID.TABLE.toString())
									&& !("none".equals(newPropFeature.getString("probetag")))  //$NON-NLS-1$ //$NON-NLS-2$
									&& table.tag().equals(newPropFeature.getString("table"))) //$NON-NLS-1$
								newPropFeature.set("probetag", "none"); //$NON-NLS-1$ //$NON-NLS-2$
						}
					}
				}
			}
		}
	}
}

/*
 * Supplies the general view operation. Its description depends on which ViewOperationID its id
 * names, and its property blocks depend on the view's spatial dimension. It also reacts to the
 * current-view attribute events registered by HiddenSubOperation: when a view becomes current, it
 * clears the flag on views that share the same geometry sequence, and when a view becomes
 * global-current, it clears that flag on every other view in the model.
 */
package com.zentaria.core.view;

import com.zentaria.core.props.BasePropBlock;
import com.zentaria.model.internal.Model;
import com.zentaria.model.internal.View;
import com.zentaria.model.internal.ViewFeature;
import com.zentaria.model.internal.events.ModelEntityEvent;

import java.util.Iterator;
import java.util.Locale;

public class ViewOperation extends ViewOperationBase {

	public ViewOperation(String id) {
		super(id);
	}

	/**
	 * valueOf throws for an id naming no constant; a valid ID not listed below, such as AXIS2D,
	 * falls through to null.
	 */
	public String getDescription() {
		ViewOperationID operationId = 
		    	 ViewOperationID.valueOf(getID().toUpperCase(Locale.ENGLISH));
		switch (operationId) {
		case MODELVIEW1D:
		case MODELVIEW2D:
		case MODELVIEW3D:
			return "View";
		case RESULTVIEW3D:
			return "View_3D";
		case RESULTVIEW2D:
			return "View_2D";
		}
		return null;
	}

	public String getShortName() {
		return "view";
	}

	@Override
	protected BasePropBlock[] createSubOperations(ViewFeature feature) {
		View view = (View)feature;

		// Only 3D views get the light and transparency blocks; any other dimension gets just the
		// view and hidden blocks.
		if (view.getSDim()==3)
			return new BasePropBlock[] {new ViewOperations.ViewPropsSubOperation(),
				new ViewOperations.LightSubOperation(), 
				new ViewOperations.TransparencySubOperation(),
				new ViewOperations.HiddenSubOperation()};
		
		return new BasePropBlock[] {new ViewOperations.ViewPropsSubOperation(),
				new ViewOperations.HiddenSubOperation()};
	}

	/**
	 * These tags are shared with HiddenSubOperation, both as hide-status choice values and as
	 * property names.
	 */
	public static String ignoreTag = "ignore";
	public static String hideTag = "hide";
	public static String showOnlyHiddenTag = "showonlyhidden";
	public static String drawHideStatusTag = "drawhidestatus";
	public static String geomHideStatusTag = "geomhidestatus";

	@Override
	public void handleEvent(ModelEntityEvent e) {
		// An event is acted on only when its view has become current, not when the flag is
		// cleared.
		if(e.getTag() != null  && e.getTag().equals("viewcurrent")){
			View view  = (View)e.getObject();
			Model model = view.getModel();
			if(view.isCurrent()){
				// Views without a geometry sequence form their own group, so that branch matches
				// null sequences with == instead of equals.
				if(view.getGeomSequence()!=null){
					for(Iterator<View> it = model.view().iterator() ; it.hasNext() ; ){
						View aux = it.next();
						// The view itself is skipped so it keeps its flag; any viewcurrent event
						// raised by setCurrent(false) stops at the isCurrent check above.
						if(view.getGeomSequence().equals(aux.getGeomSequence()) && !aux.equals(view)){
							aux.setCurrent(false);
						}
					}
				}
				else{
					for(Iterator<View> it = model.view().iterator() ; it.hasNext() ; ){
						View aux = it.next();
						if(aux.getGeomSequence()==null && !aux.equals(view)){
							aux.setCurrent(false);
						}
					}
				}
			}
		}
		if(e.getTag() != null && e.getTag().equals("viewglobalcurrent")){
			View view = (View)e.getObject();
			// Global-current is exclusive across the whole model, whatever the geometry sequence.
			if(view.isGlobalcurrent()){
				for(Iterator<View> it = view.getModel().view().iterator() ; it.hasNext() ; ){
					View aux = it.next();
					if(!aux.equals(view)){
						aux.setGlobalcurrent(false);
					}
				}
			}
		}
	}
}

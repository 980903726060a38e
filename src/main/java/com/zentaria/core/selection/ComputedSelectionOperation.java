package com.zentaria.core.selection;

import com.zentaria.core.props.BasePropBlock;
import com.zentaria.core.selection.events.SelectionEvent;
import com.zentaria.model.internal.GeomSequence;
import com.zentaria.model.internal.Selection;
import com.zentaria.model.internal.SelectionFeature;
import com.zentaria.model.internal.SelectionList;
import com.zentaria.model.internal.events.ModelEventManager;
import com.zentaria.model.internal.events.PROPERTY_EVENT_TYPES;
import com.zentaria.model.operations.ReferenceArrayPropCheck;
import com.zentaria.nativeutil.properties.Property;
import com.zentaria.util.classes.CsBitSet;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A selection operation whose entities are computed from its geometry and input selections.
 */
public abstract class ComputedSelectionOperation extends AbstractSelectionOperation
{
	/**
	 * While set, evaluateSelection returns at once, so the property changes of a reset do not
	 * recompute from half-cleared inputs.
	 */
	private boolean resetting = false;
	
	public ComputedSelectionOperation(SelectionOperationID id)
	{
		super(id);
	}
	
	/**
	 * Adds event handlers for property changes.
	 */
	public final void addEventHandlers(ModelEventManager eventManager, SelectionFeature sel)
	{
		// One handler for any property and one for entitydim alone, followed by each building
		// block's own handlers.
		eventManager.addPropertyEventHandler(sel, PROPERTY_EVENT_TYPES.ANYPROPERTY, sel, SelectionEvent.ANYSELECTIONPROPERTY.name(), false);
		eventManager.addPropertyEventHandler(sel, PROPERTY_EVENT_TYPES.PROPERTY, "entitydim", sel, SelectionEvent.ENTITYDIMCHANGED.name(), false);

		for(BasePropBlock builder : operations)
			builder.addEventHandlers(eventManager, sel);	
	}
	
	/**
	 * Recomputes the selection from its inputs.
	 */
	public final void evaluateSelection(SelectionFeature selection) {
		
		//skip while resetting or when the geometry is not in the model
		if (resetting || selection.getGeomSequence()==null || !selection.getGeomSequence().isInModel())
			return;
		
		// Editing stays enabled only for the recomputation. finally closes it even when computing
		// throws. The geometry and level are applied before the result is computed.
		selection.enableEditing();
		try {
			applyGeometry(selection);
			computeResult(selection);						
		} finally {
			selection.disableEditing();
		}
	}
	

	/**
	* Resets the entity level and the input references after a geometry change, then re-evaluates the selection.
	*/	
	public final void resetPropertiesAfterGeometryChange(SelectionFeature selection) {	
		// finally clears the flag even if a reset step throws. The single evaluation then runs
		// with the flag cleared.
		resetting = true;
		try {							
			//set entity dimension to max
			selection.set("entitydim", selection.getGeomSequence().getSDim());				
			
			//reset all selection connections
			for (String name: getInputNames()) {
				Property prop = propSet.getFromAllProperty(name);
				ReferenceArrayPropCheck check = (ReferenceArrayPropCheck)prop.getCheck();
				// Each input reference is retargeted to this selection's own list, then emptied.
				check.changeEntityList(prop, (SelectionList) selection.getContainer());
				selection.set(name, new String[] {});
			}
			
			//invalidate other extra dependencies
			resetDependents(selection);
			
		} finally {
			resetting = false;
		}					
		
		evaluateSelection(selection);
	}	
	
	/**
	 * Applies the entity level and runs the operation-specific initialization.
	 */
	public final void postCreateInit(SelectionFeature selection) {
		// The stored level is applied before the operation-specific setup runs.
		selection.setEntityDim(selection.getInt("entitydim"));	
		postCreateInitThis(selection);				
	}
	

	
	/**
	 * Custom action to do after construction.
	 */
	protected abstract void postCreateInitThis(SelectionFeature selection);
	

	/**
	 * Resets further operation-specific state after a geometry change.
	 */
	protected abstract void resetDependents(SelectionFeature selection);
	
	/**
	 * Computes the resulting selection entities and sets them on the selection.
	 */
	protected abstract void computeResult(SelectionFeature selection);
	
	
	/**
	 * Assigns the geometry and the entity level to the selection.
	 */
	protected void applyGeometry(SelectionFeature selection) {
		selection.geom(selection.getGeomSequence().tag(), selection.getInt("entitydim"));
	}	
	
	/**
	 * Collects all entities present in each input selection specified by the property with the specified name.
	 */
	protected int[] collectEntities(SelectionFeature selection, String propName, int entityDim)
	{
		// The union removes duplicates: inputs {1,2} and {2,3} give three entities. Output order
		// follows the HashSet, not numeric order.
		Set<Integer> entities = new HashSet<Integer>();
		
		List<Selection> sels = selection.getReferenceArray(propName);
		for (Selection sel: sels)
			for (int i: sel.entities(entityDim))
				entities.add(i);

		int res[] = new int[entities.size()];
		int k=0;
		for (Integer i : entities)
			res[k++] = i;
		
		return res;				
	}
	
	/**
	 * Returns the candidate entities of dimension objdim whose adjacent vertices are set in objects.
	 * If requireTotalDownwardAdjacency is set, all adjacent vertices have to be set, otherwise at least one.
	 * For objdim 0 the candidates themselves are tested.
	 * 
	 * @param geomseq Geometry sequence used (only to get the connectivity information).
	 * @param objdim  Dimension of the objects that will be included in the result.
	 * @param requireTotalDownwardAdjacency  If set, then all downward adjacent entities have to be present in objects.
	 * @param objects Entities used to check adjacency.
	 * @param numbersOfObjects Candidate entity numbers.
	 */	
	protected static int[] filterEntities(GeomSequence geomseq, int objdim, boolean requireTotalDownwardAdjacency, 
			CsBitSet objects, int[] numbersOfObjects) 
	{
		HashSet<Integer> result = new HashSet<Integer>();
		int[][] adj = null;

		// Vertices are tested for membership directly. No adjacency is needed.
		if (objdim == 0) {
			for (int i: numbersOfObjects) 
				if (objects.get(i)) 
					result.add(i);
		} else { 
			// adj[i] lists the vertices of candidate i.
			adj = geomseq.getAdj(objdim, 0);

			if (requireTotalDownwardAdjacency) {                    
				// All vertices must be set. A candidate with no vertices passes. An edge on
				// vertices {4,7} with objects {4} is excluded here.
				for (int i: numbersOfObjects) {
					boolean allSelected = true;
					for (int j=0; j<adj[i].length; j++)
						if (!objects.get(adj[i][j])) {
							allSelected = false;
							break;
						}

					if (allSelected)
						result.add(i);
				}				
			} else {
				// One set vertex is enough, so the edge on {4,7} with objects {4} is included. A
				// candidate with no vertices never passes.
				for (int i: numbersOfObjects) {
					for (int j=0; j<adj[i].length; j++)
						if (objects.get(adj[i][j])) {
							result.add(i);
							break;
						}
				}
			}

		}

		// Duplicate candidates appear once. Order is unspecified.
		int[] selarr = new int[result.size()];
		int p=0;
		for (int i: result)
			selarr[p++]=i;

		return selarr;
	}
}

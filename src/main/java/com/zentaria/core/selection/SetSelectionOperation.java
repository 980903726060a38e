/*
 * Computes the union, intersection, difference or complement of input selections, and every method
 * chooses its behaviour from the operation id. getInputNames gives the reference properties that
 * computeResult reads: one input list, or add and subtract lists for difference. computeResult
 * reads the entity level from the entitydim property and sets the resulting entity numbers on the
 * selection.
 */
package com.zentaria.core.selection;

import com.zentaria.core.props.BasePropBlock;
import com.zentaria.model.internal.Selection;
import com.zentaria.model.internal.SelectionFeature;
import com.zentaria.util.methods.ArrayUtil;

import java.util.List;

public class SetSelectionOperation extends ComputedSelectionOperation
{
	public SetSelectionOperation(SelectionOperationID id)
	{
		super(id);
	}

	@Override
	protected BasePropBlock[] createBuilders(SelectionFeature selection)
	{
		return new BasePropBlock[] { new SelectionBuilder.EntityLevel(), new SelectionBuilder.InputSelectionsBlock()};
	}
	
	
	@Override
	public String[] getInputNames() {
		switch(operationId) {
		case UNION: return new String[] { "input" };
		case INTERSECTION: return new String[] { "input" };
		case DIFFERENCE: return new String[] { "add", "subtract" };
		case COMPLEMENT: return new String[] { "input" };
		}
		
		return null;
	}
	
	
	@Override
	public String getGroupName(String name) {
		switch(operationId) {
		case UNION: return "Selections_to_add";
		case INTERSECTION: return "Selections_to_intersect";
		case DIFFERENCE: return "add".equals(name)? "Selections_to_add":"Selections_to_subtract";
		case COMPLEMENT: return "Selections_to_invert";
		}		
		return null;
	}
	
	
	public String getDescription() {
		switch(operationId) {
		case UNION: return "Union";
		case INTERSECTION: return "Intersection";
		case DIFFERENCE: return "Difference";
		case COMPLEMENT: return "Complement";		
		}
		return null;
	}
	
	public String getShortName() {
		switch(operationId) {
		case UNION: return "uni";
		case INTERSECTION: return "int";
		case DIFFERENCE: return "dif";
		case COMPLEMENT: return "com";		
		}
		return null;
	}
	
	@Override
	public void computeResult(SelectionFeature selection) 
	{
		int dim = selection.getInt("entitydim"); 

		switch(operationId) {
		case UNION:
			selection.set(collectEntities(selection, getInputNames()[0], dim));
			break;
		case INTERSECTION:
			// Counts how many input selections contain each entity; entity numbers start at 1, so
			// entity i is counted in slot i-1.
			int [] count = new int[selection.getGeomSequence().getNEntities()[dim]];
			List<Selection> selections = selection.getReferenceArray(getInputNames()[0]);
			for (Selection sel:selections) 			
				for (int i:sel.entities(dim))
					count[i-1]++;
			
			// An entity is kept only if its count equals the number of inputs. For example, with
			// inputs {1,2} and {2,3}, NS is 2 and the counts are 1,2,1, so only entity 2 results.
			// With no inputs, NS is 0 and every count is 0, so all entities are selected.
			int NS = selections.size();
			com.zentaria.util.classes.IntList li = new com.zentaria.util.classes.IntList();
			for (int i=0; i<count.length; i++) 
				if (count[i]==NS)				
					li.add(i+1);
			
			selection.set(li.toArray());
			break;
		case DIFFERENCE:
			int [] add = collectEntities(selection, getInputNames()[0], dim);
			int [] sub = collectEntities(selection, getInputNames()[1], dim);
			selection.set(ArrayUtil.difference(add, sub));
			break;
		case COMPLEMENT:
			// Builds the full range of entity numbers at this level with ArrayUtil.range and
			// removes the collected input entities from it.
			add = ArrayUtil.range(1, 1, selection.getGeomSequence().getNEntities()[dim]);
			sub = collectEntities(selection, getInputNames()[0], dim);
			selection.set(ArrayUtil.difference(add, sub));
			break;
		}		
	}

	@Override
	protected void resetDependents(SelectionFeature selection) {}
	
	@Override
	public void postCreateInitThis(SelectionFeature selection)
	{
		switch(operationId) {
		case UNION: break;
		case INTERSECTION: break;
		case DIFFERENCE: break;
		// Only the complement evaluates its result at creation time; the other cases leave the
		// selection unchanged until a later evaluation.
		case COMPLEMENT:			
			evaluateSelection(selection);
			break;
		}
	}
}

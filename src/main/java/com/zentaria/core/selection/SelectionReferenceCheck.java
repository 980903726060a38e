/*
 * Validates and resolves the reference-array property that names a selection's input selections.
 * getAllowedValues builds the list of acceptable tags from the selection list. resolveEntities
 * looks up each non-null name and throws a named exception for any name outside that list. This
 * rejects a wrong geometry, a wrong entity level or a cycle before the reference is stored.
 */
package com.zentaria.core.selection;

import com.zentaria.model.internal.GeomSequence;
import com.zentaria.model.internal.ModelEntity;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.SelectionFeature;
import com.zentaria.model.internal.SelectionList;
import com.zentaria.model.operations.ReferenceArrayPropCheck;
import com.zentaria.util.exceptions.FlException;
import com.zentaria.util.methods.ArrayUtil;
import com.zentaria.util.methods.StringArrayUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SelectionReferenceCheck extends ReferenceArrayPropCheck

{
	public SelectionReferenceCheck(PropFeature feature, SelectionList sl)
	{
		super(feature, sl);
	}

	public List<ModelEntity> getAllowedEntities()
	{
		return null;
	}
	
	public String[] getAllowedValues()
	{
		SelectionFeature selection = (SelectionFeature) feature;
		GeomSequence geomSeq = selection.getGeomSequence();
		int entitydim = selection.getEntityDim();

		List<String> tags = new ArrayList<String>();

		// Selections reported as dependents of this one are left out of the allowed tags, so none
		// of them can be taken as input to this selection.
		Set<?> downstreamSels = ((AbstractSelectionOperation)selection.getOperation()).getDependentSelections(selection);
		SelectionList sl = (SelectionList) resolveEntityList();
		for (Iterator<?> it = sl.iterator(); it.hasNext();)
		{
			SelectionFeature sel = (SelectionFeature) it.next();
			// A candidate must be another selection, share the very same geometry sequence object
			// (compared by identity) and sit on the same entity dimension as this selection.
			if (sel != selection && geomSeq == sel.getGeomSequence() && entitydim == ArrayUtil.entityDim(sel.dimension()))
			{
				if(!downstreamSels.contains(sel))
					tags.add(sel.tag());
			}
		}
		return tags.toArray(new String[tags.size()]);
	}
	
	
	public List<ModelEntity> resolveEntities(String[] names)
	{
		List<ModelEntity> selections = new ArrayList<ModelEntity>();

		if (names == null || names.length == 0)
			return selections;

		String[] allowedValues = getAllowedValues();
		SelectionList sl = (SelectionList) resolveEntityList();

		for (int i=0; i<names.length; i++) {
			if (names[i] != null) {
				SelectionFeature sel = (SelectionFeature) sl.get(names[i]);
				// The cause is picked in order: a different geometry sequence first, then a
				// different entity level. If both match, the name was excluded as a dependent or
				// as the selection itself, which is reported as a circular dependency.
				if (!StringArrayUtil.contains(allowedValues, names[i])) {
					SelectionFeature selection = (SelectionFeature) feature;
					FlException f = null;
					if (sel.getGeomSequence() != selection.getGeomSequence())
						f = new FlException("Selection_on_wrong_geometry");
					else if (ArrayUtil.entityDim(selection.dimension()) != ArrayUtil.entityDim(sel.dimension()))
						f = new FlException("Selection_on_wrong_geometric_entity_level");					
					else f = new FlException("Circular_dependency_detected");
						
					f.addParameterPair("Selection", names[i]);
 					throw f;
				}
				selections.add(sel);
			}
		}
		return selections;
	}
	

	public String[] describeValid()
	{
		return new String [] { "A reference to a selection" };
	}
}

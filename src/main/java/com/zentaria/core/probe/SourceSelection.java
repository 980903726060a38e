/*
 * Defines the selection block for probe operations, together with a filter that permits one entity
 * dimension. That dimension is computed as multiplier × space dimension + offset. The filter reads
 * the space dimension from the feature's parent model node, or else from the model's first active
 * geometry. The block's isSelected flag controls both whether the "dom" selection property exists
 * and whether the filter allows only a single selection.
 */
package com.zentaria.core.probe;

import com.zentaria.core.props.SelectionBlock;
import com.zentaria.model.internal.GeomSequence;
import com.zentaria.model.internal.ModelNode;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.operations.SelectionProperty;
import com.zentaria.model.selections.ISelectionFilter;
import com.zentaria.model.selections.SelectionFilterAdapter;
import com.zentaria.nativeutil.properties.PropertySet;

/**
 * Handles the selection for the probe operations.
 */
public class SourceSelection extends SelectionBlock {
	// Multiplier of the space dimension of the probe's geometry used
	// to obtain the allowed entity dimension.
	private int dimMultiplier;
	// Offset added to the multiple of the space dimension above to
	// obtain the allowed entity dimension.
	private int dimOffset;

	public SourceSelection(String label, int dimMultiplier, int dimOffset) {
		super("selection", label, false); //$NON-NLS-1$
		this.dimMultiplier = dimMultiplier;
		this.dimOffset = dimOffset;
	}

	@Override
	public ISelectionFilter createSelectionFilter(PropFeature feat) {
		// isSelected is passed as the single-selection flag, so a selected block allows only one
		// entity.
		return new DimensionFilter(feat, isAllGeom(), isSelected(), dimMultiplier, dimOffset);
	}

	@Override
	public void collectProps(PropertySet props, PropFeature feat) {
		// The "dom" property exists only when the block is selected; otherwise getExtraProps
		// returns null.
		if (isSelected()) {
			props.registerProp(new SelectionProperty("dom", "Selection", createSelectionFilter(feat))); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@Override
	public String[] getExtraProps() {
		if (isSelected())
			return new String[] { "dom" }; //$NON-NLS-1$
		else return null;
	}

	private static class DimensionFilter extends SelectionFilterAdapter {
		private PropFeature feature;
		private boolean includeGeom;
		private boolean isSingle;
		private int dimMultiplier; 
		private int dimOffset; 

		public DimensionFilter(PropFeature prop, boolean includeGeom, boolean isSingle, int dimMultiplier, int dimOffset) {
			feature = prop;
			this.includeGeom = includeGeom;
			this.isSingle = isSingle;
			this.dimMultiplier = dimMultiplier;
			this.dimOffset = dimOffset;
		}
		
		private String[] allGeometries() {
			ModelNode mn = feature.getParentModel();
			// With no parent model node, no geometries are allowed.
			return mn == null ? new String[0] : mn.getAllGeom();
		}

		public String[] getAllowedGeometries() {
			return allGeometries();
		}

		public int[] getAllowedEDims() {
			ModelNode mn = feature.getParentModel();
			GeomSequence curSeq = null;
			if (mn != null) {
				curSeq = mn.getGeom();
			} else {
				// With no parent model node, the first active geometry of the model supplies the
				// space dimension; a null sequence leaves sdim at 0.
				curSeq = (GeomSequence)feature.getModel().geom().getActiveList().get(0);
			}
			int sdim = 0;
			if (curSeq != null) {
				sdim = curSeq.getSDim();
			}
			
			// For multiplier 1 and offset -1 with sdim 3, edim is 2; for multiplier 0 and offset
			// 2, edim is 2 whatever sdim is; with sdim 0, edim equals the offset.
			int edim = dimMultiplier*sdim+dimOffset;
			return new int[] { edim };
		}

		public SelectionType[] getAllowedTypes() {
			// Whole-geometry selection is allowed only when includeGeom is set; entity selection
			// by dimension is always allowed.
			if (includeGeom)
				return new SelectionType[] { SelectionType.GEOM, SelectionType.GEOMDIM };
			else
				return new SelectionType[] { SelectionType.GEOMDIM };
		}

		public boolean singleSelection() {
			return isSingle;
		}
	}
}

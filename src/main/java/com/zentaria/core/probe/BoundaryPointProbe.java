/*
 * Builds a probe that evaluates an expression at one point on a boundary, from the probe's
 * "coords" array. createDataset reuses or creates one cut-point dataset for the probe and fills it
 * with that point, with boundary snapping on. toElementSyntax writes a temporary general extrusion
 * over all boundaries that maps to the point, then adds each child point probe's syntax scoped to
 * that extrusion.
 */
package com.zentaria.core.probe;

import com.zentaria.core.props.BasePropBlock;
import com.zentaria.model.internal.Cpl;
import com.zentaria.model.internal.DatasetFeature;
import com.zentaria.model.internal.DatasetFeatureList;
import com.zentaria.model.element.Element;
import com.zentaria.model.internal.Model;
import com.zentaria.model.internal.ProbeFeature;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.operations.cpl.ICplOperation;
import com.zentaria.util.classes.FlStringList;

import java.util.ArrayList;
import java.util.List;

/**
 * Evaluates an expression in one point on a boundary.
 */
@SuppressWarnings("serial")
public class BoundaryPointProbe extends ProbeDatasetOperation {

	/**
	 * Creates a new BoundaryPointProbe object 
	 * @param name the name of the operation type
	 */
	public BoundaryPointProbe(String name) {
		super(name);
	}

	@Override
	protected DatasetFeature createDataset() {
		// Looks for CutPoint1D, 2D or 3D datasets whose probetag equals this probe's tag. The
		// first match is kept and the tags of any later matches are collected, so the probe ends
		// up with at most one dataset.
		DatasetFeatureList dlist = probeFeature.getModel().result().dataset();
		DatasetFeature foundCpt = null;
		FlStringList foundDups = new FlStringList();
		for (PropFeature prop : dlist) {
			DatasetFeature subf = (DatasetFeature) prop;
			if ((subf.getOperationID().equals("CutPoint1D") //$NON-NLS-1$
					|| subf.getOperationID().equals("CutPoint2D") //$NON-NLS-1$ 
					|| subf.getOperationID().equals("CutPoint3D")) //$NON-NLS-1$
					&& probeFeature.tag().equals(subf.getString("probetag"))) { //$NON-NLS-1$
				if (foundCpt == null)
					foundCpt = subf;
				else
					foundDups.add(subf.tag());
			}
		}

		// Found duplicates! remove
		for (String dup : foundDups.toArray()) {
			// Duplicates are removed only after the scan, so the list is not changed while it is
			// being iterated.
			dlist.remove(dup);
		}

		DatasetFeature cut = null;
		// The dataset type follows the space dimension: 3 gives CutPoint3D, 2 gives CutPoint2D,
		// and any other value gives CutPoint1D, each under a fresh tag that starts with cpt.
		if (foundCpt == null) {
			if (getSpaceDim() == 3)
				cut = (DatasetFeature) dlist.create(dlist.uniquetag("cpt"), "CutPoint3D"); //$NON-NLS-1$ //$NON-NLS-2$
			else if (getSpaceDim() == 2)
				cut = (DatasetFeature) dlist.create(dlist.uniquetag("cpt"), "CutPoint2D"); //$NON-NLS-1$ //$NON-NLS-2$
			else
				cut = (DatasetFeature) dlist.create(dlist.uniquetag("cpt"), "CutPoint1D"); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			cut = foundCpt;
		}
		// Reused and new datasets alike are tagged and renamed here, so a renamed probe passes its
		// new name on to the dataset.
		cut.set("probetag", probeFeature.tag()); //$NON-NLS-1$
		cut.name(probeFeature.name());

		// Point coordinates.
		double[] coords = probeFeature.getDoubleArray("coords"); //$NON-NLS-1$

		// For each dimension...
		String[] axes = new String[] { "x", "y", "z" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		for (int i = 0; i < coords.length; i++) {
			// Each coordinate goes to its axis property; coords {1.0, 2.0} set pointx to 1.0 and
			// pointy to 2.0.
			cut.set("point" + axes[i], coords[i]); //$NON-NLS-1$
		}
		cut.set("bndsnap", "on"); //$NON-NLS-1$ //$NON-NLS-2$
		return cut;
	}

	@Override
	public List<Element> toElementSyntax() {
		List<Element> opers = new ArrayList<Element>();
		Model pm = probeFeature.getModel();
		String cTag = probeFeature.tag();
		String geom = pm.modelNode(probeFeature.model()).getGeom().tag();
		double[] coords = probeFeature.getDoubleArray("coords"); //$NON-NLS-1$

		String scope;
		try {
			// The temporary extrusion is created and removed while history is disabled, and the
			// finally block turns history back on even if a step throws.
			pm.hist().disable();
			// Extension into geometry using Cpl
			Cpl cpl_int = pm.cpl().create(probeFeature.tag(), "GeneralExtrusion", geom); //$NON-NLS-1$
			// The extrusion selects every boundary (dimension one below the space dimension), and
			// its scope is read before removal for the child probes.
			cpl_int.selection().geom(geom, getSpaceDim() - 1);
			cpl_int.selection().all();
			scope = cpl_int.xmeshScopeDot();
			for (int i = 0; i < getSpaceDim(); i++) {
				cpl_int.setIndex("dstmap", Double.toString(coords[i]), i); //$NON-NLS-1$
			}
			opers.add(((ICplOperation) cpl_int.getOperation()).toElementSyntax());
			pm.cpl().remove(probeFeature.tag());
		} finally {
			pm.hist().enable();
		}
		for (PropFeature prop : probeFeature.feature()) {
			PointProbeOperation op = (PointProbeOperation)prop.getOperation();
			// Each child feature is cast to PointProbeOperation and given the extrusion scope
			// followed by the probe tag as its prefix.
			opers.add(op.toElementSyntax(scope + cTag));
		}
		return opers;
	}

	@Override
	public boolean hasSelection() {
		return true;
	}

	public String getDescription() {
		return "Boundary_point_probe"; //$NON-NLS-1$
	}

	public String getShortName() {
		return "pbnd"; //$NON-NLS-1$
	}

	@Override
	protected BasePropBlock[] createSubOperations(ProbeFeature feat) {
		// Multiplier 0 and offset 2 always allow entities of dimension 2; marking the block
		// selected makes it single-selection and registers its dom property.
		selectionHelper = new SourceSelection("Boundary_selection", 0, 2); //$NON-NLS-1$
		selectionHelper.setSelected(true);
		return new BasePropBlock[] {
			selectionHelper,
			new ProbeProps.BoundaryPointProps() };
	}
}

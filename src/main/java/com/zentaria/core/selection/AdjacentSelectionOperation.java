/*
 * Computes the entities adjacent to a single input selection. When the output dimension is at
 * least the input dimension, an adjacency table is queried and its neighbour ids are gathered into
 * a set. Otherwise the lower-dimensional case goes through a geom call with exterior/interior
 * options, and the input entities are stored. resetDependents puts the output dimension back to
 * one below the space dimension.
 */
package com.zentaria.core.selection;

import com.zentaria.core.props.BasePropBlock;
import com.zentaria.model.internal.GeomSequence;
import com.zentaria.model.internal.SelectionFeature;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class AdjacentSelectionOperation extends ComputedSelectionOperation
{
  public AdjacentSelectionOperation(SelectionOperationID opID)
  {
    super(opID);
  }

  protected BasePropBlock[] createBuilders(SelectionFeature sel)
  {
    return new BasePropBlock[] { new SelectionBuilder.AdjacentInput(this), new SelectionBuilder.AdjacentOutput(this) };
  }

  public String[] getInputNames()
  {
    return new String[] { "input" };
  }

  public String getGroupName(String inputTag) {
    return "Input_selections";
  }

  public String getShortName() {
    return "adj";
  }

  public String getDescription() {
    return "Adjacent";
  }

  protected void applyGeometry(SelectionFeature sel)
  {
  }

  protected void computeResult(SelectionFeature sel) {
    int inputDim = sel.getInt("entitydim");
    int outputDim = sel.getInt("outputdim");
    if (outputDim >= inputDim)
    {
      // Before the neighbour search, the geom call is given only the output dimension.
      sel.geom(sel.getGeomSequence().tag(), outputDim);

      Set neighbors = new HashSet();

      // Row id holds the ids of the outputDim entities adjacent to input entity id.
      int[][] ajs = sel.getGeomSequence().getAdj(inputDim, outputDim);

      int[] inputEnts = collectEntities(sel, getInputNames()[0], inputDim);

      Set inputSet = new HashSet();
      for (int e : inputEnts) {
        inputSet.add(Integer.valueOf(e));
      }

      for (int id : inputEnts) {
        int[] neighs = ajs[id];
        for (int neigh : neighs) {
          // At equal dimensions the inputs themselves are skipped. Example: inputs {1,2},
          // ajs[1]={2,3}, ajs[2]={1,4} give the result {3,4}.
          if ((inputDim == outputDim) && (inputSet.contains(Integer.valueOf(neigh)))) {
            continue;
          }
          neighbors.add(Integer.valueOf(neigh));
        }
      }

      // HashSet iteration order is unspecified, so the stored id order is arbitrary.
      int[] neighArray = new int[neighbors.size()];
      int i = 0;
      for (Iterator it = neighbors.iterator(); it.hasNext(); ) { int neigh = ((Integer)it.next()).intValue();
        neighArray[(i++)] = neigh;
      }

      sel.set(neighArray);
    }
    else
    {
      // Only the flags that are set become string options of the geom call. With neither set, an
      // empty array is passed.
      ArrayList selection = new ArrayList();
      if (sel.getBoolean("exterior")) {
        selection.add("exterior");
      }
      if (sel.getBoolean("interior")) {
        selection.add("interior");
      }
      sel.geom(sel.getGeomSequence().tag(), inputDim, outputDim, (String[])selection.toArray(new String[0]));

      sel.set(collectEntities(sel, getInputNames()[0], inputDim));
    }
  }

  protected void resetDependents(SelectionFeature sel)
  {
    GeomSequence sequence = sel.getGeomSequence();
    int sdim = sequence.getSDim();
    // Example: a 3D sequence resets outputdim to 2.
    sel.set("outputdim", sdim - 1);
  }

  public void postCreateInitThis(SelectionFeature selection)
  {
    // Copies the stored outputdim property into the feature's output dimension.
    selection.setOutputDim(selection.getInt("outputdim"));
  }
}

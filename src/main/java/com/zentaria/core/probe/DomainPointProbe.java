/*
 * Defines the domain point probe operation. createDataset keeps one CutPoint dataset per probe
 * tag, deletes the duplicates and copies the probe's point settings into the one it keeps.
 * setDimension resets the point to the origin for the new dimension. toElementSyntax briefly
 * creates a point extrusion coupling, takes its syntax and its scope, removes it, and then
 * prefixes every child point probe's syntax with that scope.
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
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class DomainPointProbe extends ProbeDatasetOperation
{
  public DomainPointProbe(String tag) {
    super(tag);
  }

  public String getDescription() {
    return "Domain_point_probe";
  }

  public String getShortName() {
    return "pdom";
  }    

  @Override
  protected BasePropBlock[] createSubOperations(ProbeFeature probe) {
    return new BasePropBlock[] {new ProbeProps.PointSelectionProps()};
  }

  @Override
  protected DatasetFeature createDataset() {
    DatasetFeatureList datasets = probeFeature.getModel().result().dataset();
    Iterator<?> it;
    //Delete all useless/duplicate CutPoint
    DatasetFeature cp = null;
    FlStringList dsToDel = new FlStringList();
    // Any CutPoint dataset (1D, 2D or 3D) whose probetag matches this probe counts; the first one
    // found is kept and later ones are only queued, then removed after the scan so the list is not
    // changed while it is iterated.
    for(it = datasets.iterator(); it.hasNext(); ){
      DatasetFeature feature = (DatasetFeature)it.next();
      if ( (feature.getOperationID().equals("CutPoint1D") || feature.getOperationID().equals("CutPoint2D") || feature.getOperationID().equals("CutPoint3D")) && probeFeature.tag().equals(feature.getString("probetag") )){
        if (cp == null){
          cp = feature;
        }
        else{
          dsToDel.add(feature.tag());
        }
      }
    }
    for (String ds:dsToDel.toArray()){
      datasets.remove(ds);
    }
    
    String suffix[] = {"1", "2", "3"};
    // Space dimension 1..3 maps to suffix index 0..2; for example, dimension 3 selects
    // "CutPoint3D" and "bndsnap3". At dimension 0 or below nothing is set, and the method returns
    // the kept match unchanged, or null.
    int crtSpaceDim = getSpaceDim()-1;
    if (crtSpaceDim >= 0)
    {
      if (cp == null){
        cp = (DatasetFeature)datasets.create(datasets.uniquetag("cpt"), "CutPoint"+suffix[crtSpaceDim]+"D");
      }
      cp.set("probetag", probeFeature.tag());
      cp.name(probeFeature.name());
      cp.set("bndsnap", probeFeature.getBoolean("bndsnap" + suffix[crtSpaceDim] ));
      // Only the first row of the dimension-specific matrix (for example "coords2") is read, and
      // its components set pointx, pointy and pointz in turn up to the space dimension.
      String coords[][] = probeFeature.getStringMatrix("coords"+probeFeature.getString("dimension"));
      String xyz[] = {"x", "y", "z"};
      for (int i = 0; i < getSpaceDim(); i++)
        cp.set("point" + xyz[i], coords[0][i]);
    }        
    return cp;
  }

  @Override
  public void setDimension(int sd) {
    probeFeature.set("dimension", String.valueOf(sd));

    // The method value is read before coords is replaced and written back afterwards, so after the
    // reset the probe has the same method value as before.
    double tmp[][] = new double[1][sd];
    Arrays.fill(tmp[0], 0.0d);
    String methodTag = probeFeature.getString("method");
    probeFeature.set("coords", tmp);
    probeFeature.set("method", methodTag);
    ProbeDimensionUpdater.applyDimension(probeFeature);
  }


  @SuppressWarnings({"nls", "unchecked", "rawtypes"})
  @Override
  public List<Element> toElementSyntax()
  {
    List ret = new ArrayList();
    
    //Create the temporary CPL    
    Model m=probeFeature.getModel();
    String tag = probeFeature.tag();
    String geomTag = m.modelNode(probeFeature.model()).getGeom().tag();
    double coords[][] = probeFeature.getDoubleMatrix("coords");        
    //Set the coupling operator to a point extrusion with the desired location,
    //then remove it again once its syntax has been generated
    String scope=null;
    try{
      // History is off while the temporary coupling is created and removed, and the finally block
      // turns it back on even if a step throws.
      m.hist().disable();
      Cpl cpl = m.cpl().create(probeFeature.tag(), "GeneralExtrusion", geomTag);
      
      
      cpl.selection().geom(geomTag, getSpaceDim());
      cpl.selection().all();
      
      // The scope is read before the coupling is removed because it is needed afterwards as the
      // prefix for each child probe's expression (scope + probe tag).
      scope=cpl.xmeshScopeDot();
      
      // Destination map component i is set to coordinate i, which places the extrusion at the
      // probe point.
      for (int i = 0; i < getSpaceDim(); i++)
        cpl.setIndex("dstmap", Double.toString(coords[0][i]), i);      
      ret.add(((ICplOperation)cpl.getOperation()).toElementSyntax());
      
      m.cpl().remove(probeFeature.tag());
    }
    finally{
      m.hist().enable();
    }
    
    PointProbeOperation probe;
    for(Iterator<?> it = probeFeature.feature().iterator() ; it.hasNext();)
    {
      // Each child's operation is cast to PointProbeOperation, so any other child type throws
      // ClassCastException.
      probe = (PointProbeOperation)((PropFeature)it.next()).getOperation();      
      ret.add(probe.toElementSyntax(scope+tag));
    }
    return ret;
  }
}

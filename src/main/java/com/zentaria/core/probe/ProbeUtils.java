/*
 * Provides static helpers for probes and their result tables. collectProbes groups the selected
 * probes by their target table through addProbeToTable, which resolves the "default" table to a
 * real one. updatePlotColumns merges a probe's variable columns into the table feature of the
 * matching 1D plot group and records the window that changed. The remaining helpers pick a plot
 * window, find the most recent parametric or sequence solver, append a numerical result to value
 * lists and load outer solution parameters into a table.
 */
package com.zentaria.core.probe;

import com.zentaria.model.internal.Model;
import com.zentaria.model.internal.NumericalFeature;
import com.zentaria.model.internal.ProbeFeature;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.ResultFeature;
import com.zentaria.model.internal.ResultFeatureList;
import com.zentaria.model.internal.SOLSEQ_TYPES;
import com.zentaria.model.internal.SolutionInfo;
import com.zentaria.model.internal.SolverSequence;
import com.zentaria.model.internal.TableFeature;
import com.zentaria.model.operations.operationID.PostOperationID;
import com.zentaria.systemutils.SystemUtil;
import com.zentaria.util.classes.DoubleList;
import com.zentaria.util.classes.FlStringList;
import com.zentaria.util.classes.IntList;
import com.zentaria.util.methods.ArrayUtil;
import com.zentaria.util.methods.FlLocale;
import com.zentaria.util.methods.StringUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.EList;

public class ProbeUtils {
@SuppressWarnings("nls")
public static void applyWindow(ResultFeature pg, final String basename)
  {
    // The window is only changed when it is "new", or "graphics" on a graphics server; in every
    // other case the plot group is left as it is.
    if (("new".equals(pg.getString("window"))) || ((SystemUtil.isGraphicsServer()) && ("graphics".equals(pg.getString("window")))))
    {
      String win="window1";
      String vals[] = pg.getOperation().getPropSet().getFromAllProperty("window").getCheck().getAllowedValues();
      // With more than two allowed window values, the name after the last allowed one is used;
      // otherwise "window1". The title index comes from the name's trailing number, and any value
      // of 0 or less falls back to 1.
      if (vals.length>2){
        win=StringUtil.nextIndexedName(vals[vals.length-1]);
      }
      pg.set("window",win); //window1 is preferred window index
      int idx;
      idx=StringUtil.trailingNumber(win);
      if (idx<=0) idx=1;
      pg.set("windowtitle",FlLocale.getString(basename+"#"+idx, true));
    }
   }

@SuppressWarnings("nls")
public static String findParamSequenceTag(final Model model)
  {
    List<?> sl=model.sol().getActiveList();
    SolverSequence s;
    // The active list is scanned from the end, so the last parametric or sequence solver wins;
    // null means there is none.
    for(int i=sl.size()-1; i>=0; --i){
      s=(SolverSequence)sl.get(i);
      if (SOLSEQ_TYPES.PARAM.equals(s.getSolType()) || SOLSEQ_TYPES.SEQUENCE.equals(s.getSolType()))
        return s.tag();
    }
    return null;
  }

  public static void updatePlotColumns(Map<String,Set<Integer>> varColumns, FlStringList changedTables, ProbeFeature td, String tdTag)
  {
    //Find the plot group and table to update
    String winTag = td.getString("window");
    ResultFeature pg=null;
    Model model = td.getModel();
    for (Iterator<?> it = model.result().feature().iterator(); it.hasNext();)
    {
      ResultFeature pge = (ResultFeature)it.next();
      // The first 1D plot group whose probetag starts with the probe's window tag is used; later
      // matches are ignored.
      if ((pge.isPlotGroup()) && (pge.getSDim() == 1) && (pge.hasProperty("probetag")) && (pge.getString("probetag").startsWith(winTag)))
      {
        pg = pge;
        break;
      }
    }
    if (pg!=null){
      ResultFeature tbl=null;
      ResultFeatureList pgsets = pg.feature();
      for (Iterator<?> it = pgsets.iterator(); it.hasNext();)
       { ResultFeature pgF = (ResultFeature)it.next();
         // Within that plot group, the first Table feature that has a probetag other than "none"
         // and points at tdTag is chosen.
         if (pgF.getOperationID().equals(PostOperationID.TABLE.toString())) {
           if (!"none".equals(pgF.getString("probetag"))) {
             if (tdTag.equals(pgF.getString("table"))) {
             tbl=pgF;
             break;
             }
           }
         }
       }

      if (tbl!=null){
        // The probe's columns are merged without duplicates: existing [1,2] plus {2,4} gives
        // [1,2,4]. The window is added to changedTables even if no column was new.
        int[] cols = tbl.getIntArray("plotcolumns");
	IntList tsi = new IntList();
	tsi.addAll(cols);
        Set<Integer> tdcols=varColumns.get(td.tag());
        if (tdcols!=null){
          for (Object c:tdcols.toArray()) {
            if (!tsi.contains(((Integer)c).intValue()))
              tsi.add(((Integer)c).intValue());
            
          }
        }
        tbl.set("plotcolumns",tsi.toArray());
        changedTables.add(pg.getString("window"));
      }
    }
}

  /**
   * Appends the numerical values to the given lists
   * @param displayText - list of displayable strings associated with the values. May be null if no strings are required
   * @param realK - data list for real valued results (mandatory)
   * @param imagK - data list for imaginary part of the result
   * @param includeDescription - if true, old style displayable string will be included
   * @param complex - initial value of complex
   * @param nf - data source
   * @return complex - true if the value is complex
   */
  public static boolean appendNumericalValues(FlStringList displayText, boolean includeDescription, DoubleList realK, DoubleList imagK, boolean complex, NumericalFeature nf)
  {
    // displayText must be non-null when includeDescription is true.
    if(includeDescription) {
    
      displayText.add(nf.getString("descr") + ", " + nf.getDisplayString());
    }
    double realData[][] = nf.getReal();
    // Only element [0][0] is used, and an empty matrix adds NaN. A real result adds 0.0 to imagK,
    // so both lists always grow by one entry. complex is never reset to false, so a caller can
    // pass the previous result to carry the flag across several calls.
    if(realData.length > 0 && realData[0].length > 0){
      realK.add(realData[0][0]);
    }
    else{
      realK.add(Double.NaN);
    }

    if(nf.isComplex()){
      final double imagData[][] = nf.getImag();
      if (imagData.length > 0 && imagData[0].length > 0)
      {
        imagK.add(imagData[0][0]);
      }
      else
      {
        imagK.add(Double.NaN);
      }
      complex = true;
    }
    else{
      imagK.add(0.0);
    }
    return complex;
  }

  public static void collectProbes(final PropFeature osc, final Map<String, List<ProbeFeature>> probesByTable, final boolean forceAll)
  {
    // forceAll or probesel "all" takes every active probe, while "manual" takes only those whose
    // tags are listed in "probes". DomainPoint and BoundaryPoint features act as containers, so
    // their active children are added in their place.
    if (osc.getModel().probe().getActiveList().size() > 0) {
      if ((forceAll) || (osc.getString("probesel").equals("all"))) {
        for (Iterator<?> it = osc.getModel().probe().getActiveList().iterator(); it.hasNext();) {
          PropFeature td = (PropFeature)it.next();          
          if ((td.getOperationID().equals("DomainPoint")) || (td.getOperationID().equals("BoundaryPoint"))) {
            for (Iterator<?> it2 = td.feature().getActiveList().iterator(); it2.hasNext();) {
              addProbeToTable(probesByTable, (ProbeFeature)it2.next());
            }
          } else {
            addProbeToTable(probesByTable, (ProbeFeature)td);
          } 
        }
      } else if ((osc.getString("probesel").equals("manual")) && (osc.getStringArray("probes").length > 0)) {
        String[] probetags = osc.getStringArray("probes");
        for (Iterator<?> it = osc.getModel().probe().getActiveList().iterator(); it.hasNext();) {
          PropFeature td = (PropFeature)it.next();          
          if (StringUtil.contains(probetags, td.tag())) {
            if ((td.getOperationID().equals("DomainPoint")) || (td.getOperationID().equals("BoundaryPoint"))) {
              for (Iterator<?> it2 = td.feature().getActiveList().iterator(); it2.hasNext();) {
                addProbeToTable(probesByTable, (ProbeFeature)it2.next());
              }
            } else {
              addProbeToTable(probesByTable, (ProbeFeature)td);
            } 
          }
        }
      } 
    }
  }

public static void addProbeToTable(Map<String, List<ProbeFeature>> probesByTable, ProbeFeature td)
  {
    String tag = td.getString("table");

    // A known table tag appends to its list. "default" is resolved to the first active table whose
    // probetag contains "default": the probe's table property is rewritten and the call recurses,
    // so the probe is stored under that table's tag. If no such table exists, it is stored under
    // "default".
    if (probesByTable.containsKey(tag)) {
      probesByTable.get(tag).add(td);
    } else if (tag.equals("default")) {
      for (Iterator<?> it = td.getModel().result().table().getActiveList().iterator(); it.hasNext();) {
        PropFeature tbl = (PropFeature)it.next();        
        if (((TableFeature)tbl).getString("probetag").contains("default")) {
          td.set("table", tbl.tag());
          addProbeToTable(probesByTable, td);
          return;
        } 
      }
      probesByTable.put(tag, new LinkedList<ProbeFeature>(List.of(td)));
    } else {
      List<ProbeFeature> table = new LinkedList<ProbeFeature>();
      table.add(td);
      probesByTable.put(tag, table);
    } 
  }

  /**
   * Fills the table with the data from the SolutionInfo object
   * @param ti - table feature to fill
   * @param si - SolutionInfo object
   * @param header - Header String[] which contains a string for each column of the table
   */
  public static void fillTableData(TableFeature ti, SolutionInfo si, FlStringList header)
  {
    String[] pNamesOuter = si.getPNamesOuter();
    EList <?> lists = si.getPLists();        
    double[][] data = new double[pNamesOuter.length][];
    String[] rawHeader = new String[pNamesOuter.length];        
    // The outer parameters are reversed: names [a,b,c] become headers [c,b,a], and list i is taken
    // from the mirrored index.
    for(int i=0; i < pNamesOuter.length; i++){              
      data[i] = (double[])lists.get(pNamesOuter.length -1 -i);
      rawHeader[i] = pNamesOuter[pNamesOuter.length - 1 - i];
    }
    int order[] = ArrayUtil.range(0, 1, pNamesOuter.length-1);
    ti.addPData(rawHeader, rawHeader, data, order);
    // The table counts as filled only when the outer sweep is filled and has more than one
    // parameter. Rows then use the first outer name and columns the second, so [a,b,c] gives rows
    // a and cols b.
    boolean filled =si.isOuterFilled() &&  si.getPNamesOuter().length > 1;
    
    if (filled) {
      ti.setHeaderData(header.toArray());
      ti.set("rows", rawHeader[rawHeader.length-1]);
      if (rawHeader.length>1)
        ti.set("cols", rawHeader[rawHeader.length-2]);
    }
    ti.setFilled(filled);    
  }
}

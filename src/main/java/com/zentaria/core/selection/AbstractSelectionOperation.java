/*
 * Base class for selection operations that keeps one shared property set named from the operation
 * id, plus the property blocks that subclasses build. Model events are routed to a handler chosen
 * by the event's tag. Recomputation is dirty-gated: inputs are refreshed depth-first before the
 * operation's own evaluation. For invalidation, a reverse-reference map is built over every
 * selection in the same container and walked transitively; each dependent is then flagged and
 * refreshed.
 */
package com.zentaria.core.selection;

import com.zentaria.core.props.BasePropBlock;
import com.zentaria.core.selection.events.SelectionEvent;
import com.zentaria.model.internal.SelectionFeature;
import com.zentaria.model.internal.SelectionList;
import com.zentaria.model.internal.events.ModelEntityEvent;
import com.zentaria.model.internal.events.ModelEntityListEvent;
import com.zentaria.model.internal.events.PropertyEvent;
import com.zentaria.model.operations.ISelectionOperation;
import com.zentaria.nativeutil.properties.PropertySet;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractSelectionOperation
  implements ISelectionOperation
{
  protected final SelectionOperationID operationId;
  /**
   * Gates updateSelection: while false the call returns at once. It is cleared in a finally block,
   * so a failed evaluation still leaves the operation clean.
   */
  private boolean dirty;
  protected BasePropBlock[] operations;
  protected final PropertySet propSet;

  public AbstractSelectionOperation(SelectionOperationID opID)
  {
    this.operationId = opID;
    // Both the property-set name and its label are built by appending a suffix to the operation
    // id's string form.
    this.propSet = new PropertySet(opID + "props", opID + "_properties");
  }

  public final void setDirty(boolean dirty)
  {
    this.dirty = dirty;
  }

  public final boolean isDirty() {
    return this.dirty;
  }

  protected abstract BasePropBlock[] createBuilders(SelectionFeature selection);

  /**
   * Must run before getOperations returns anything but null. Each builder registers its properties
   * into the one propSet that all blocks share.
   */
  public final void initialize(SelectionFeature fl)
  {
    this.operations = createBuilders(fl);

    for (BasePropBlock builder : this.operations) {
      builder.collectProps(this.propSet, fl);
    }
  }

  public final BasePropBlock[] getOperations() {
    return this.operations;
  }

  public final void handleEvent(ModelEntityEvent event, SelectionFeature fl)
  {
    // The tag must match a SelectionEvent constant name, since Enum.valueOf throws
    // IllegalArgumentException for any other string.
    SelectionEvent.handlerFor(SelectionEvent.valueOf(event.getTag())).handle(fl, event);
  }

  public final void handleEvent(ModelEntityListEvent event, SelectionFeature fl)
  {
    SelectionEvent.handlerFor(SelectionEvent.valueOf(event.getTag())).handle(fl, event);
  }

  public final void handleEvent(PropertyEvent event, SelectionFeature fl) {
    SelectionEvent.handlerFor(SelectionEvent.valueOf(event.getTag())).handle(fl, event);
  }

  public final void updateDependentSelections(SelectionFeature selection)
  {
    // Every dependent is flagged before any is recomputed, so refreshing one dependent that
    // reaches another through its inputs meets it already marked stale.
    Set dependentSelections = getDependentSelections(selection);

    Iterator it = dependentSelections.iterator();
    while (it.hasNext()) {
      SelectionFeature depSel = (SelectionFeature)it.next();
      depSel.setDirty();
    }

    // Only the first RuntimeException is kept and rethrown after the loop. Later dependents are
    // still updated, and any later exceptions are dropped.
    RuntimeException firstT = null;

    it = dependentSelections.iterator();
    while (it.hasNext()) {
      SelectionFeature depSel = (SelectionFeature)it.next();
      try {
        depSel.updateSelection();
      } catch (RuntimeException t) {
        if (firstT == null) {
          firstT = t;
        }
      }
    }

    if (firstT != null)
      throw firstT;
  }

  public final void updateSelection(SelectionFeature selection)
  {
    if (!isDirty())
      return;
    try
    {
      // Each referenced input is refreshed before this selection is evaluated, which recurses
      // through the input chain.
      for (String inputName : getInputNames()) {
        for (SelectionFeature inputSelection : (List<SelectionFeature>) (List) selection.getReferenceArray(inputName)) {
          inputSelection.updateSelection();
        }
      }
      evaluateSelection(selection);
    } finally {
      setDirty(false);
    }
  }

  public abstract String[] getInputNames();

  public abstract String getGroupName(String inputName);

  public final String getID()
  {
    return this.operationId.tag();
  }

  public final String[] getAllowedSubOperations() {
    return SelectionOperationID.ALLOWED_SUB_OPERATIONS;
  }

  public final PropertySet getPropSet() {
    return this.propSet;
  }

  /**
   * These fixed flags are final, so no subclass can change them.
   */
  public final boolean hasSelection() {
    return false;
  }

  public final boolean isAttributeOperation() {
    return false;
  }

  public final boolean isSingleton() {
    return false;
  }

  /**
   * No-op lifecycle hooks that subclasses may override.
   */
  public void reInitializeThis()
  {
  }

  public void postLoadInitializeThis() {
  }

  public void disposeThis(boolean recursive) {
  }

  /**
   * Every selection in the container must carry an AbstractSelectionOperation, because the cast
   * fails otherwise. Example: A is an input of B and B of C; the map becomes A→{B}, B→{C}, and the
   * dependents of A are {B, C}.
   */
  public final Set<SelectionFeature> getDependentSelections(SelectionFeature selection)
  {
    Map reverseRefs = new HashMap();
    SelectionList selections = (SelectionList)selection.getContainer();

    for (Iterator it = selections.iterator(); it.hasNext(); ) {
      SelectionFeature fl = (SelectionFeature)it.next();
      for (String inputName : ((AbstractSelectionOperation)fl.getOperation()).getInputNames()) {
        for (SelectionFeature inputSelection : (List<SelectionFeature>) (List) fl.getReferenceArray(inputName)) {
          Set revSet = (Set)reverseRefs.get(inputSelection);
          if (revSet == null) {
            revSet = new HashSet();
            reverseRefs.put(inputSelection, revSet);
          }
          revSet.add(fl);
        }
      }
    }

    Set dependents = new HashSet();

    collectDependents(reverseRefs, dependents, selection);

    return dependents;
  }

  private void collectDependents(Map<SelectionFeature, Set<SelectionFeature>> reverseRefs, Set<SelectionFeature> dependents, SelectionFeature selection)
  {
    Set<SelectionFeature> revDeps = reverseRefs.get(selection);
    if (revDeps == null) {
      return;
    }

    for (SelectionFeature fl : revDeps) {
      // The membership check stops repeated visits, so cycles in the references do not recurse
      // forever.
      if (!dependents.contains(fl)) {
        dependents.add(fl);
        collectDependents(reverseRefs, dependents, fl);
      }
    }
  }
}

/*
 * Operation whose entities are set directly, not computed: it has no property blocks and no
 * inputs, and its evaluation does nothing. Its one active step registers an attribute-event
 * handler on the feature, tagged EXPLICITTOUCHED.
 */
package com.zentaria.core.selection;

import com.zentaria.core.props.BasePropBlock;
import com.zentaria.core.selection.events.SelectionEvent;
import com.zentaria.model.internal.SelectionFeature;
import com.zentaria.model.internal.events.ENTITY_EVENT_TYPES;
import com.zentaria.model.internal.events.ModelEventManager;

public class ExplicitSelectionOperation extends AbstractSelectionOperation
{
  public ExplicitSelectionOperation(SelectionOperationID opID)
  {
    super(opID);
  }

  protected BasePropBlock[] createBuilders(SelectionFeature selection) {
    return new BasePropBlock[0];
  }

  public String[] getInputNames()
  {
    return new String[0];
  }

  /**
   * Null, because the operation has no inputs to group.
   */
  public String getGroupName(String inputTag)
  {
    return null;
  }

  public String getShortName()
  {
    return "sel";
  }

  public String getDescription()
  {
    return "Explicit";
  }

  public void postCreateInit(SelectionFeature sel)
  {
  }

  public void resetPropertiesAfterGeometryChange(SelectionFeature sel)
  {
  }

  public void evaluateSelection(SelectionFeature sel)
  {
  }

  public void addEventHandlers(ModelEventManager mgr, SelectionFeature sel)
  {
    // The enum constant's name becomes the event tag that handleEvent maps back through
    // SelectionEvent.valueOf.
    mgr.addEntityEventHandler(sel, ENTITY_EVENT_TYPES.ATTRIBUTE, 19, sel, SelectionEvent.EXPLICITTOUCHED.name(), false);
  }
}

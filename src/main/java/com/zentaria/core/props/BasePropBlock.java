/*
 * Supplies defaults for a property block: a stored name and title, not a selection, collapsed but
 * expandable, visible, one-column off, and no masked props or event handlers. Subclasses only have
 * to provide collectProps.
 */
package com.zentaria.core.props;

import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.events.ModelEventManager;
import com.zentaria.model.operations.IPropBlock;
import com.zentaria.nativeutil.properties.PropertySet;

import java.util.ArrayList;

public abstract class BasePropBlock
  implements IPropBlock
{
  private String name;
  protected String title;

  public BasePropBlock(String name, String title)
  {
    this.name = name;
    this.title = title;
  }

  public abstract void collectProps(PropertySet props, PropFeature feature);

  /**
   * Runs collectProps into a throwaway set and returns the names it gathered, so the names follow
   * whatever collectProps adds for that feature.
   */
  public String[] getPropNames(PropFeature feature)
  {
    PropertySet ps = new PropertySet("tmpset", "Temporary set");
    collectProps(ps, feature);
    return ps.getNames();
  }

  public String getName()
  {
    return this.name;
  }

  public String getTitle()
  {
    return this.title;
  }

  public boolean isDefaultExpanded()
  {
    return false;
  }

  public boolean isExpandable()
  {
    return true;
  }

  public boolean isOneCol()
  {
    return false;
  }

  public boolean allowSymbolColumn()
  {
    return false;
  }

  public boolean isSelection()
  {
    return false;
  }

  public boolean isVisible()
  {
    return true;
  }

  public ArrayList<String> getMaskedProps()
  {
    // A new list is built on each call, so callers may change it without affecting the block.
    return new ArrayList();
  }

  public void addEventHandlers(ModelEventManager eventManager, PropFeature feature)
  {
  }

  public void postCreateInit(PropFeature feature)
  {
  }
}

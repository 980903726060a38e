// Stand-in for the host program's view: a model view shows the model's geometry of its dimension.
package com.zentaria.model.internal;

import com.zentaria.model.internal.events.ENTITY_EVENT_TYPES;

import java.util.Locale;

public class View extends ViewFeature {
  /** Attribute numbers of the current and global-current flags in entity events. */
  public static final int CURRENT = 34;
  public static final int GLOBALCURRENT = 35;

  private boolean current;
  private boolean globalcurrent;

  public View(String tag, ModelEntityList<View> container) {
    super(tag, container);
  }

  /** The dimension its operation id names (ModelView2D, ResultView3D, ...). */
  public int getSDim() {
    String id = getOperation().getID();
    return Character.digit(id.charAt(id.length() - 2), 10);
  }

  public GeomSequence getGeomSequence() {
    if (!getOperation().getID().toLowerCase(Locale.ENGLISH).startsWith("modelview"))
      return null;
    for (GeomSequence geom : getModel().geom())
      if (geom.getSDim() == getSDim())
        return geom;
    return null;
  }

  public boolean isCurrent() {
    return current;
  }

  public void setCurrent(boolean current) {
    this.current = current;
    getModel().getModelEventManager().fireEntityEvent(this, ENTITY_EVENT_TYPES.ATTRIBUTE, CURRENT);
  }

  public boolean isGlobalcurrent() {
    return globalcurrent;
  }

  public void setGlobalcurrent(boolean globalcurrent) {
    this.globalcurrent = globalcurrent;
    getModel().getModelEventManager().fireEntityEvent(this, ENTITY_EVENT_TYPES.ATTRIBUTE, GLOBALCURRENT);
  }
}

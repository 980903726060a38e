// Stand-in for the host program's preferences: every preference has its default.
package com.zentaria.nativeutil.preferences;

import com.zentaria.nativeutil.data.RenderLevel;

public final class Preferences {
  private static final Preferences INSTANCE = new Preferences();
  private final PreferenceChangeManager changeManager = new PreferenceChangeManager();

  private Preferences() {
  }

  public static Preferences getInstance() {
    return INSTANCE;
  }

  public static RenderLevel getRenderLevel() {
    return RenderLevel.NORMAL;
  }

  public PreferenceChangeManager getPreferenceChangeManager() {
    return changeManager;
  }
}

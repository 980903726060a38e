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

  /** Every preference has its default; the stand-in's are those the host starts with. */
  public String getPreference(String key) {
    switch (key) {
      case "memoryconservation.parametric.keepsol":
        return "all";
      case "cluster.settings.clustertype":
        return "general";
      case "cluster.settings.batchdir":
      case "cluster.settings.rundir":
        return com.zentaria.systemutils.SystemUtil.getUserHome();
      case "cluster.settings.comsoldir":
        return com.zentaria.systemutils.SystemUtil.getCsRoot();
      default:
        return "";
    }
  }

  public boolean getBooleanPreference(String key) {
    return false;
  }

  public PreferenceChangeManager getPreferenceChangeManager() {
    return changeManager;
  }
}

// Stand-in for the host program's registry of listeners to preference changes.
package com.zentaria.nativeutil.preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreferenceChangeManager {
  private final Map<String, List<PreferenceChangeListener>> listeners = new HashMap<>();

  public void addListener(String key, PreferenceChangeListener listener) {
    listeners.computeIfAbsent(key, k -> new ArrayList<>()).add(listener);
  }

  public void removeListener(String key, PreferenceChangeListener listener) {
    listeners.getOrDefault(key, new ArrayList<>()).remove(listener);
  }
}

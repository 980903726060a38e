// Stand-in for the host program's listener to a preference change.
package com.zentaria.nativeutil.preferences;

public interface PreferenceChangeListener {
  void preferenceChanged(String key, String value);
}

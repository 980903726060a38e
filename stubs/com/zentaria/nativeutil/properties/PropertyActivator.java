// Stand-in for the host program's side effect of a property, run when its value is set.
package com.zentaria.nativeutil.properties;

public interface PropertyActivator {
  void activate(Property property);
}

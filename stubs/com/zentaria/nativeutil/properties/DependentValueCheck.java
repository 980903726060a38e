// Stand-in for the host program's mark of a check whose values depend on another column of a table.
package com.zentaria.nativeutil.properties;

public interface DependentValueCheck {
}

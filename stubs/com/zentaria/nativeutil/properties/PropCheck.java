// Stand-in for the host program's check of a property's value.
package com.zentaria.nativeutil.properties;

public class PropCheck {
}

// Stand-in for the host program's check of a variable name: an identifier.
package com.zentaria.nativeutil.properties;

public class VariableNameCheck extends FunctionNameCheck {
}

// Stand-in for the host program's compiled equation of a model.
package com.zentaria.model.internal;

public class EVAL {
}

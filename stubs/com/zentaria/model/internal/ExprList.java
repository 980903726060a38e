// Stand-in for the host program's list of variables nodes of a model.
package com.zentaria.model.internal;

import java.util.ArrayList;

public class ExprList extends ArrayList<Expr> {
}

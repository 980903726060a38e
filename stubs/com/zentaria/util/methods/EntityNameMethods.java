// Stand-in for the host program's names of geometric entity levels.
package com.zentaria.util.methods;

public final class EntityNameMethods {
  private EntityNameMethods() {
  }

  /** Domain, boundary, edge or point, by the entity's dimension in a geometry of dimension sdim. */
  public static String entityName(int sdim, int dim, boolean plural) {
    if (dim == sdim)
      return plural ? "Domains" : "Domain";
    if (dim == 0)
      return plural ? "Points" : "Point";
    if (dim == sdim - 1)
      return plural ? "Boundaries" : "Boundary";
    return plural ? "Edges" : "Edge";
  }
}

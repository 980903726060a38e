/*
 * Names the selection operations and gives each a tag. Each tag, upper-cased in English, equals
 * its constant's name, which is how the provider maps a tag back with valueOf.
 */
package com.zentaria.core.selection;

public enum SelectionOperationID
{
  BOX("Box"),
  BALL("Ball"),
  ADJACENT("Adjacent"),
  EXPLICIT("Explicit"),
  UNION("Union"),
  INTERSECTION("Intersection"),
  DIFFERENCE("Difference"),
  COMPLEMENT("Complement");

  private final String tag;

  public static final String[] ALLOWED_SUB_OPERATIONS = new String[0];

  private SelectionOperationID(String tag)
  {
    this.tag = tag;
  }

  public String tag()
  {
    return this.tag;
  }

  @Override
  public String toString()
  {
    return this.tag;
  }
}

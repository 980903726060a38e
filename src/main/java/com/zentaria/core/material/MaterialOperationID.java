/*
 * Kinds of material operation, each holding the display string toString returns, plus a shared
 * empty list of sub-operations.
 */
package com.zentaria.core.material;

public enum MaterialOperationID
{
  COMMON("Common");

  private String idString;

  public static final String[] noSubOperations = new String[0];

  private MaterialOperationID(String is)
  {
    this.idString = is;
  }

  @Override
  public String toString()
  {
    return this.idString;
  }
}

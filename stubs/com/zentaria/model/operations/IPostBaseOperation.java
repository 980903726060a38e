// Stand-in for the host program's result operation interface.
package com.zentaria.model.operations;

public interface IPostBaseOperation extends IOperation {
  String getShortName();
}

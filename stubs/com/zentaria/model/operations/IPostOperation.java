// Stand-in for the host program's plot operation interface.
package com.zentaria.model.operations;

public interface IPostOperation extends IPostBaseOperation {
  int getSDim();
}

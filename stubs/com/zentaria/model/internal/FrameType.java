// Stand-in for the host program's kinds of coordinate frame.
package com.zentaria.model.internal;

public enum FrameType {
  spatial, material
}

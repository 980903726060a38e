// Stand-in for the host program's error raised to the user.
package com.zentaria.util.exceptions;

public class FlException extends RuntimeException {
  public FlException(String message) {
    super(message);
  }
}

// Stand-in for the host program's error raised to the user, with named parameters.
package com.zentaria.util.exceptions;

public class FlException extends RuntimeException {
  private final StringBuilder parameters = new StringBuilder();

  public FlException(String message) {
    super(message);
  }

  public FlException(String message, Throwable cause) {
    super(message + ": " + cause.getMessage(), cause);
  }

  public FlException(Throwable cause) {
    super(cause.toString(), cause);
  }

  public void addParameterPair(String name, String value) {
    parameters.append(parameters.length() == 0 ? " (" : ", (").append(name).append(": ").append(value).append(')');
  }

  @Override
  public String getMessage() {
    return super.getMessage() + parameters;
  }
}

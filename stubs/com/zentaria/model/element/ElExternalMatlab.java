// Stand-in for the host program's MATLAB function element.
package com.zentaria.model.element;

import com.zentaria.model.util.ElementWriter;

public class ElExternalMatlab extends Element {
  private final String binaryPath;
  private final String init;
  private final String modelFile;
  private final String[] names;
  private final String[][] args;
  private final String[][] derivatives;
  private final boolean threadSafe;
  private final boolean callback;

  public ElExternalMatlab(String binaryPath, String init, String modelFile, String[] names, String[][] args,
      String[][] derivatives, boolean threadSafe, boolean callback) {
    this.binaryPath = binaryPath;
    this.init = init;
    this.modelFile = modelFile;
    this.names = names;
    this.args = args;
    this.derivatives = derivatives;
    this.threadSafe = threadSafe;
    this.callback = callback;
  }

  @Override
  public void toElemSyntax(ElementWriter w) {
    w.field("elem", "matlab").field("library", binaryPath).field("modelfile", modelFile).field("names", names)
        .field("args", args).field("dexpr", derivatives).field("callback", callback);
  }
}

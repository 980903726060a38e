// Stand-in for the host program's external function element: functions of a native library.
package com.zentaria.model.element;

import com.zentaria.model.util.ElementWriter;

public class ElExternal extends Element {
  private final String path;
  private final String init;
  private final String[] names;
  private final String[][] args;
  private final String[][] derivatives;
  private final boolean threadSafe;
  private final boolean minCalls;

  public ElExternal(String path, String init, String[] names, String[][] args, String[][] derivatives,
      boolean threadSafe, boolean minCalls) {
    this.path = path;
    this.init = init;
    this.names = names;
    this.args = args;
    this.derivatives = derivatives;
    this.threadSafe = threadSafe;
    this.minCalls = minCalls;
  }

  @Override
  public void toElemSyntax(ElementWriter w) {
    w.field("elem", "external").field("path", path).field("init", init).field("names", names).field("args", args)
        .field("dexpr", derivatives).field("threadsafe", threadSafe).field("mincalls", minCalls);
  }
}

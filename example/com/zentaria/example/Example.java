// The host's part of a run, and no more: builds a stand-in model, creates one feature through the
// model's lists as the host would, sets the given properties in order and prints the result.
package com.zentaria.example;

import com.zentaria.model.internal.Material;
import com.zentaria.model.internal.Model;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.PropFeatureList;
import com.zentaria.model.matlib.IMaterialOperation;
import com.zentaria.model.operations.IOperation;
import com.zentaria.util.exceptions.FlException;

import java.util.Arrays;

public final class Example {
  private Example() {
  }

  public static void main(String[] args) {
    if (args.length < 2) {
      System.err.println("usage: <list> <operation id> [property=value ...]   (lists: material)");
      System.exit(2);
    }
    try {
      Model model = new Model();
      PropFeature feature = list(model, args[0]).create(args[0] + "1", args[1]);
      for (int i = 2; i < args.length; i++)
        apply(feature, args[i]);
      print(feature);
    } catch (FlException | IllegalArgumentException e) {
      System.err.println("error: " + e.getMessage());
      System.exit(1);
    }
  }

  static PropFeatureList list(Model model, String name) {
    switch (name) {
      case "material":
        return model.material();
      default:
        throw new FlException("Unknown list " + name);
    }
  }

  /** Sets one property=value; an array property takes comma-separated values. Host actions: appearance=SPEC. */
  static void apply(PropFeature feature, String assignment) {
    int eq = assignment.indexOf('=');
    if (eq < 0)
      throw new FlException("Expected property=value: " + assignment);
    String name = assignment.substring(0, eq);
    String value = assignment.substring(eq + 1);
    IOperation operation = feature.getOperation();
    if (feature.hasProperty(name)) {
      if (feature.getValue(name) instanceof String[])
        feature.set(name, value.split(","));
      else
        feature.set(name, value);
    } else if (name.equals("appearance") && operation instanceof IMaterialOperation) {
      ((IMaterialOperation<?>) operation).setAppearance((Material) feature, value);
    } else {
      throw new FlException("No property " + name + " in " + feature.tag());
    }
  }

  static void print(PropFeature feature) {
    IOperation operation = feature.getOperation();
    System.out.println(feature.tag() + " (" + operation.getID() + ")");
    for (String name : operation.getPropSet().getNames()) {
      Object value = feature.getValue(name);
      String text = value instanceof Object[] ? Arrays.deepToString((Object[]) value) : String.valueOf(value);
      boolean hidden = operation.getPropSet().getFromAllProperty(name).annotate().isHidden();
      System.out.println("  " + name + " = " + text + (hidden ? "   (hidden)" : ""));
    }
    if (operation instanceof IMaterialOperation)
      System.out.println("appearance: " + ((IMaterialOperation<?>) operation).getAppearance((Material) feature));
  }
}

// The host's part of a run, and no more: builds a stand-in model, creates one feature through the
// model's lists as the host would, sets the given properties in order and prints the result.
package com.zentaria.example;

import com.zentaria.model.internal.GeomSequence;
import com.zentaria.model.internal.Material;
import com.zentaria.model.internal.Model;
import com.zentaria.model.internal.ModelEntityList;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.View;
import com.zentaria.model.matlib.IMaterialOperation;
import com.zentaria.model.operations.IOperation;
import com.zentaria.util.exceptions.FlException;

import java.util.Arrays;

public final class Example {
  private Example() {
  }

  public static void main(String[] args) {
    if (args.length < 2) {
      System.err.println("usage: <list> <operation id> [property=value ...]");
      System.err.println("  list: material, view, or the tag of a feature for its sub-features (view1, view2)");
      System.exit(2);
    }
    try {
      Model model = model();
      ModelEntityList<?> list = list(model, args[0]);
      String prefix = list.getContainer() == null ? args[0] : args[1].toLowerCase(java.util.Locale.ENGLISH);
      PropFeature feature = (PropFeature) list.create(prefix + (list.size() + 1), args[1]);
      for (int i = 2; i < args.length; i++)
        apply(feature, args[i]);
      print(feature);
    } catch (FlException | IllegalArgumentException e) {
      System.err.println("error: " + e.getMessage());
      System.exit(1);
    }
  }

  /** The stand-in model: a 3D geometry and a 2D axisymmetric one, each with its current model view. */
  static Model model() {
    Model model = new Model();
    model.geom().add(new GeomSequence("geom1", model.geom(), 3, false));
    model.geom().add(new GeomSequence("geom2", model.geom(), 2, true));
    model.view().create("view1", "ModelView3D").setCurrent(true);
    model.view().get("view1").setGlobalcurrent(true);
    model.view().create("view2", "ModelView2D").setCurrent(true);
    return model;
  }

  static ModelEntityList<?> list(Model model, String name) {
    switch (name) {
      case "material":
        return model.material();
      case "view":
        return model.view();
      default:
        PropFeature owner = model.material().get(name) != null ? model.material().get(name) : model.view().get(name);
        if (owner == null)
          throw new FlException("Unknown list " + name);
        return owner.feature();
    }
  }

  /**
   * Sets one property=value; an array property takes comma-separated values. Host actions: appearance=SPEC on a
   * material, current=on|off and globalcurrent=on|off on a view.
   */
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
    } else if (name.equals("current") && feature instanceof View) {
      ((View) feature).setCurrent(value.equals("on"));
    } else if (name.equals("globalcurrent") && feature instanceof View) {
      ((View) feature).setGlobalcurrent(value.equals("on"));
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
      String label = operation.getPropSet().getFromAllProperty(name).getLabel();
      System.out.println("  " + name + " (" + label + ") = " + text + (hidden ? "   (hidden)" : ""));
    }
    if (operation instanceof IMaterialOperation)
      System.out.println("appearance: " + ((IMaterialOperation<?>) operation).getAppearance((Material) feature));
    if (feature instanceof View)
      for (View view : feature.getModel().view())
        System.out.println("view " + view.tag() + " (" + view.getOperation().getID() + ", geometry "
            + (view.getGeomSequence() == null ? "none" : view.getGeomSequence().tag()) + "): current="
            + view.isCurrent() + " globalcurrent=" + view.isGlobalcurrent());
  }
}

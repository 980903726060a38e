// The host's part of a run, and no more: builds a stand-in model, creates features through the model's
// lists as the host would, sets the given properties in order and prints the result.
package com.zentaria.example;

import com.zentaria.core.probe.ProbeUtils;
import com.zentaria.model.analysis.AnalysisID;
import com.zentaria.model.analysis.ComAnalysisID;
import com.zentaria.model.analysis.IAnalysisOperation;
import com.zentaria.model.applapi.IMultiphysicsItem;
import com.zentaria.model.element.Element;
import com.zentaria.model.internal.DatasetFeature;
import com.zentaria.model.internal.FunctionFeature;
import com.zentaria.model.internal.GeomSequence;
import com.zentaria.model.internal.Material;
import com.zentaria.model.internal.MeshSequence;
import com.zentaria.model.internal.Model;
import com.zentaria.model.internal.ModelEntity;
import com.zentaria.model.internal.ModelEntityList;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.ProbeFeature;
import com.zentaria.model.internal.PropFeatureList;
import com.zentaria.model.internal.ResultFeature;
import com.zentaria.model.internal.Results;
import com.zentaria.model.internal.SOL_ANALYSIS_TYPES;
import com.zentaria.model.internal.SelectionFeature;
import com.zentaria.model.internal.SolutionNative;
import com.zentaria.model.internal.SolverSequence;
import com.zentaria.model.internal.Study;
import com.zentaria.model.internal.StudyFeature;
import com.zentaria.model.internal.View;
import com.zentaria.model.internal.physics.Physics;
import com.zentaria.model.internal.physics.PhysicsFeature;
import com.zentaria.model.matlib.IMaterialOperation;
import com.zentaria.model.operations.IFunctionOperation;
import com.zentaria.model.operations.IOperation;
import com.zentaria.model.operations.IProbeOperation;
import com.zentaria.model.operations.ISelectionOperation;
import com.zentaria.model.util.ElementWriter;
import com.zentaria.nativeutil.properties.ActionContext;
import com.zentaria.nativeutil.properties.PropertyAction;
import com.zentaria.util.exceptions.FlException;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Example {
  private Example() {
  }

  /**
   * Runs the steps from left to right against one model, so a step can refer to tags that earlier
   * steps created or renamed. The first word of a step picks its handler. run generates probe
   * results, model changes the model, and param and component go through step without keeping a
   * result. Anything else creates or changes a feature, and that feature is remembered for
   * printing.
   */
  public static void main(String[] args) throws IOException {
    // Fewer than two words prints the usage and exits with status 2; status 1 is kept for errors
    // raised while the steps run.
    if (args.length < 2) {
      System.err.println("usage: <list> <operation id> [property=value ...] [+ <step> ...]");
      System.err.println("  list: func, material, view, selection, probe, export, or the tag of a feature for its");
      System.err.println("  sub-features (of a material: its functions); a step <tag> property=value ... changes a");
      System.err.println("  feature made before; param name=expression ... defines model parameters;");
      System.err.println("  component geom=TAG gives the component another geometry; run is a study run with probes;");
      System.err.println("  model addmesh GEOM | addphysics TAG TYPE,TYPE | remove TAG | rename TAG NEWTAG | deactivate TAG");
      System.err.println("  | solve STUDY changes the model's meshes, physics interfaces and parameters, or re-solves a study;");
      System.err.println("  a study's tag is the list of its steps");
      System.exit(2);
    }
    try {
      Model model = model();
      // Holds the feature of the most recent feature step; run, model, param and component steps
      // leave it unchanged.
      PropFeature feature = null;
      // For example, the arguments func F + param a=1 give the steps [func, F] and [param, a=1].
      for (List<String> step : steps(args))
        if (step.get(0).equals("run"))
          generate(model);
        else if (step.get(0).equals("model"))
          changeModel(model, step);
        else if (!step.get(0).equals("param") && !step.get(0).equals("component"))
          feature = step(model, step);
        else
          step(model, step);
      // Only the last remembered feature is printed, and only after all steps have run, so the
      // printout reflects every later change to it.
      if (feature != null)
        print(feature);
      // Any probe in the model leads to a probe run here, which calls generate again even when a
      // run step already did.
      if (model.probe().size() > 0)
        runProbes(model);
    } catch (FlException | IllegalArgumentException e) {
      // Model errors and IllegalArgumentException end with status 1 and just the message;
      // IllegalArgumentException also covers the NumberFormatException of a bad number. Other
      // exceptions are not caught here.
      System.err.println("error: " + e.getMessage());
      System.exit(1);
    }
  }

  /**
   * Splits the arguments at each "+" into steps. The first step exists from the start, so [a, b,
   * +, c] gives [[a, b], [c]], and a leading "+" gives an empty first step.
   */
  static List<List<String>> steps(String[] args) {
    List<List<String>> steps = new ArrayList<>();
    steps.add(new ArrayList<>());
    for (String arg : args)
      if (arg.equals("+"))
        steps.add(new ArrayList<>());
      else
        steps.get(steps.size() - 1).add(arg);
    return steps;
  }

  /** Creates a feature in a list, or, where the second word sets a property, changes the feature of that tag. */
  static PropFeature step(Model model, List<String> step) {
    // The feature to fill and the index where its property=value words begin: 2 after a list word
    // and an operation id, or 1 after the tag of an existing feature.
    PropFeature feature;
    int first;
    if (step.get(0).equals("param")) {
      // Each word is split at its first '=', so the expression may hold further '='; L=2*a defines
      // L as 2*a.
      for (String assignment : step.subList(1, step.size()))
        model.param().set(assignment.substring(0, assignment.indexOf('=')), assignment.substring(assignment.indexOf('=') + 1));
      return null;
    }
    if (step.get(0).equals("component")) {
      // Only the second word is read, from just after its first '='. Without '=', indexOf gives -1
      // and the whole word is the tag, so component geom=geom2 and component geom2 do the same.
      model.modelNode().setGeom(step.get(1).substring(step.get(1).indexOf('=') + 1));
      return null;
    }
    // A lone word, or a second word holding '=', means the first word is the tag of a feature to
    // change, as in f1 expr=x. Otherwise the second word is the operation id to create in the list
    // named by the first word.
    if (step.size() == 1 || step.get(1).contains("=")) {
      feature = find(model, step.get(0));
      if (feature == null)
        throw new FlException("No feature " + step.get(0));
      first = 1;
    } else {
      ModelEntityList<?> list = list(model, step.get(0));
      String[] offered = list.getOffered();
      // Lists that offer no operations give null, and nothing is printed for them.
      if (offered != null)
        System.out.println("offered in " + step.get(0) + ": " + String.join(", ", offered));
      if (list == model.probe()) {
        // The probe menu is grouped for the space dimension of the model node's current geometry,
        // which a component step may have changed.
        int sdim = model.modelNode().getGeom().getSDim();
        System.out.println("probe menu for a " + sdim + "D geometry: "
            + Arrays.deepToString(com.zentaria.core.probe.ProbeOperationID.getGroupsForDimension(sdim)));
      }
      // A list without a container prefixes new tags with the list word; otherwise the prefix is
      // the lowercased operation id. The suffix is the list size plus one, so with two features
      // present the new tag ends in 3. Locale.ENGLISH keeps the lowercasing independent of the
      // default locale.
      String prefix = list.getContainer() == null ? step.get(0) : step.get(1).toLowerCase(Locale.ENGLISH);
      feature = (PropFeature) list.create(prefix + (list.size() + 1), step.get(1));
      first = 2;
    }
    // Assignments apply in the order given, so a later one sees the effect of an earlier one, and
    // a property set twice keeps its last value.
    for (String assignment : step.subList(first, step.size()))
      apply(feature, assignment);
    return feature;
  }

  /**
   * The stand-in model: the 2D and 3D geometries shipped beside the example, each with a mesh and its current
   * model view; two physics interfaces, heat transfer (ht, with a discretization node) and solid mechanics
   * (solid); an empty study std1, and a study std2 whose solver sequence sol1 holds a time-dependent solution at
   * t = 0, 0.5 and 1.
   */
  static Model model() throws IOException {
    Model model = new Model();
    // The geometry files are read by paths relative to the working directory, so the program has
    // to start in the directory that holds example.
    model.geom().add(GeomSequence.read("geom1", model.geom(), Path.of("example", "geom2d.txt")));
    model.geom().add(GeomSequence.read("geom2", model.geom(), Path.of("example", "geom3d.txt")));
    // Meshes name their geometry by tag, so both geometries are added before them.
    model.mesh().add(new MeshSequence("mesh1", model.mesh(), "geom1"));
    model.mesh().add(new MeshSequence("mesh2", model.mesh(), "geom2"));
    Physics ht = model.physics().add(new Physics("ht", model.physics(), "HeatTransfer",
        new AnalysisID[] { ComAnalysisID.Stationary, ComAnalysisID.Transient }, "none"));
    ht.feature().add(new PhysicsFeature("disc1", ht.feature(), "Discretization"));
    model.physics().add(new Physics("solid", model.physics(), "SolidMechanics",
        new AnalysisID[] { ComAnalysisID.Stationary, ComAnalysisID.Eigenfrequency, ComAnalysisID.Frequency }, "onrequest"));
    model.study().add(new Study("std1", model.study()));
    model.study().add(new Study("std2", model.study()));
    // sol1 belongs to std2 only through its study property. generate reads its attached solution
    // by the tag sol1, whichever study picks the probes.
    SolverSequence sol = model.sol().add(new SolverSequence("sol1", model.sol()));
    sol.set("study", "std2");
    sol.attach(new SolutionNative(SOL_ANALYSIS_TYPES.TIME, new double[] { 0, 0.5, 1 }, new String[] { "t" }));
    // view1 is made current and then global current, and view2 is made current after it; print
    // shows the flags of both views as these calls leave them.
    model.view().create("view1", "ModelView3D").setCurrent(true);
    model.view().get("view1").setGlobalcurrent(true);
    model.view().create("view2", "ModelView2D").setCurrent(true);
    return model;
  }

  /** The host's changes of the model's meshes, physics interfaces and parameters, and its re-solve of a study. */
  static void changeModel(Model model, List<String> step) {
    String what = step.get(1);
    // A missing third word becomes the empty tag, which the lookups below find only if some list
    // holds that tag.
    String tag = step.size() > 2 ? step.get(2) : "";
    // A tag is looked up among the meshes, then the physics interfaces, then the geometries; the
    // first list that holds it decides the entity.
    ModelEntity entity = model.mesh().get(tag) != null ? model.mesh().get(tag)
        : model.physics().get(tag) != null ? model.physics().get(tag) : model.geom().get(tag);
    boolean param = Arrays.asList(model.param().varnames()).contains(tag);
    // Each change needs a target. solve needs a study, addmesh a geometry, and remove a parameter,
    // mesh or physics interface; geometries are excluded because && binds tighter than ||.
    // addphysics needs none, and rename, deactivate or an unknown word need any entity. model
    // remove geom1 fails with No geom1 to remove.
    boolean known = what.equals("solve") ? model.study(tag) != null
        : what.equals("addmesh") ? model.geom().get(tag) != null
        : what.equals("remove") ? param || entity != null && !(entity instanceof GeomSequence)
        : what.equals("addphysics") || entity != null;
    if (!known)
      throw new FlException("No " + tag + " to " + what);
    switch (what) {
      case "addmesh":
        // The new mesh takes a tag from uniquetag with the prefix mesh and refers to the geometry
        // tag.
        model.mesh().add(new MeshSequence(model.mesh().uniquetag("mesh"), model.mesh(), tag));
        break;
      case "addphysics":
        // The tag also serves as the interface type, and the fourth word is split at commas into
        // analysis IDs by name. addphysics HeatTransfer Stationary,Transient adds an interface
        // tagged HeatTransfer with two analyses.
        model.physics().add(new Physics(tag, model.physics(), tag, Arrays.stream(step.get(3).split(","))
            .map(ComAnalysisID::valueOf).toArray(AnalysisID[]::new), "none"));
        break;
      case "remove":
        // A parameter of the tag wins over an entity with the same tag. Otherwise the entity is a
        // mesh or a physics interface, because the known check left geometries out.
        if (param)
          model.param().remove(tag);
        else
          (entity instanceof MeshSequence ? model.mesh() : model.physics()).remove(tag);
        break;
      case "solve":
        model.study(tag).solve();
        break;
      case "rename":
        // rename needs only an entity, so a geometry can be renamed too; the fourth word is the
        // new tag.
        entity.tag(step.get(3));
        break;
      case "deactivate":
        entity.setActive(false);
        break;
      default:
        // Reached only when the tag named an entity, since an unknown word with no entity fails
        // the known check first.
        throw new FlException("Unknown model change " + what);
    }
  }

  /**
   * Searches the lists in a fixed order and returns the first match. The order is model functions,
   * materials, views, selections, probes, exports, each study's steps, each material's functions
   * and then the solver sequences. Within each list the search goes depth-first through
   * sub-features, and null means no list holds the tag.
   */
  static PropFeature find(Model model, String tag) {
    List<ModelEntityList<?>> lists = new ArrayList<>(List.of(model.modelNode().func(), model.material(), model.view(),
        model.selection(), model.probe(), model.result().export()));
    for (Study study : model.study())
      lists.add(study.feature());
    // Every material is taken to be a Material, so that its material model's function list can be
    // searched.
    for (PropFeature material : model.material())
      lists.add(((Material) material).materialModel().func());
    lists.add(model.sol());
    for (ModelEntityList<?> list : lists) {
      PropFeature f = find(list, tag);
      if (f != null)
        return f;
    }
    return null;
  }

  /** The feature of the tag in the list or among the sub-features of its features. */
  static PropFeature find(ModelEntityList<?> list, String tag) {
    // A feature's own tag is checked before its sub-features, which are searched recursively, so
    // the first match in list order wins at any depth.
    for (Object o : list) {
      PropFeature f = (PropFeature) o;
      PropFeature sub = f.tag().equals(tag) ? f : find(f.feature(), tag);
      if (sub != null)
        return sub;
    }
    return null;
  }

  /**
   * Maps a list word to its list, trying the fixed words first. A study tag then gives the study's
   * steps. Any other feature tag gives its sub-feature list, except that a material gives its
   * material model's functions. A word that matches none of these throws.
   */
  static ModelEntityList<?> list(Model model, String name) {
    switch (name) {
      case "func":
        return model.modelNode().func();
      case "material":
        return model.material();
      case "view":
        return model.view();
      case "selection":
        return model.selection();
      case "probe":
        return model.probe();
      case "export":
        return model.result().export();
      default:
        if (model.study(name) != null)
          return model.study(name).feature();
        PropFeature owner = find(model, name);
        if (owner == null)
          throw new FlException("Unknown list " + name);
        return owner instanceof Material ? ((Material) owner).materialModel().func() : owner.feature();
    }
  }

  /**
   * Sets one property=value; an array property takes comma-separated values, a table rows separated by ';'. Host actions: appearance=SPEC on a
   * material; current=on|off and globalcurrent=on|off on a view; geom=TAG[,LEVEL] and entities=N,N,... on a
   * selection and entities=N,N on a probe's selection; action=PROPERTY presses the button of a property;
   * compile= compiles the equations of a study step.
   */
  static void apply(PropFeature feature, String assignment) {
    // The first '=' separates name from value, so a value may itself contain '='.
    int eq = assignment.indexOf('=');
    if (eq < 0)
      throw new FlException("Expected property=value: " + assignment);
    String name = assignment.substring(0, eq);
    String value = assignment.substring(eq + 1);
    IOperation operation = feature.getOperation();
    // A property the feature declares is set before any host action is tried, so a declared
    // property that shares an action's name is set rather than acted on.
    if (feature.hasProperty(name)) {
      // The type of the current value decides how the text is parsed. A table splits rows at ';'
      // and cells at ','; limit -1 keeps trailing empties, so 1,2;3, gives [[1,2],[3,""]]. An
      // empty value gives no rows or an empty array, where split would give one empty string.
      if (feature.getValue(name) instanceof String[][])
        feature.set(name, Arrays.stream(value.isEmpty() ? new String[0] : value.split(";", -1))
            .map(row -> row.split(",", -1)).toArray(String[][]::new));
      else if (feature.getValue(name) instanceof String[])
        feature.set(name, value.isEmpty() ? new String[0] : value.split(",", -1));
      else
        feature.set(name, value);
    } else if (name.equals("appearance") && operation instanceof IMaterialOperation) {
      ((IMaterialOperation<?>) operation).setAppearance((Material) feature, value);
    } else if (name.equals("current") && feature instanceof View) {
      ((View) feature).setCurrent(value.equals("on"));
    } else if (name.equals("globalcurrent") && feature instanceof View) {
      ((View) feature).setGlobalcurrent(value.equals("on"));
    } else if (name.equals("geom") && feature instanceof SelectionFeature) {
      // geom=geom1,1 puts the selection on level 1 of geom1. With no level given, the geometry's
      // own space dimension is used.
      String[] f = value.split(",");
      GeomSequence geom = feature.getModel().geom().get(f[0]);
      if (geom == null)
        throw new FlException("No geometry " + f[0]);
      ((SelectionFeature) feature).geom(f[0], f.length > 1 ? Integer.parseInt(f[1]) : geom.getSDim());
      ((ISelectionOperation) operation).resetPropertiesAfterGeometryChange((SelectionFeature) feature);
    } else if (name.equals("import") && operation instanceof IFunctionOperation) {
      ((IFunctionOperation<?>) operation).importData(feature);
    } else if (name.equals("export") && operation instanceof IFunctionOperation) {
      ((IFunctionOperation<?>) operation).exportData(feature, value);
    } else if (name.equals("entities")) {
      // Entity numbers are comma-separated integers. A selection feature takes them itself; any
      // other feature takes them through its own selection.
      int[] entities = Arrays.stream(value.split(",")).mapToInt(Integer::parseInt).toArray();
      if (feature instanceof SelectionFeature)
        ((SelectionFeature) feature).set(entities);
      else
        feature.selection().set(entities);
    } else if (name.equals("compile") && operation instanceof IMultiphysicsItem) {
      ((StudyFeature) feature).compileEquations();
    } else if (name.equals("action")) {
      ((PropertyAction) operation.getPropSet().getFromAllProperty(value).getCheck()).action(new ActionContext(feature, value));
    } else {
      // Any other name fails, naming the property and the feature's tag.
      throw new FlException("No property " + name + " in " + feature.tag());
    }
    // A change of rawcoords or entities on a feature that has snapcoords snaps the point again.
    if ((name.equals("rawcoords") || name.equals("entities")) && feature.hasProperty("snapcoords"))
      snap(feature);
  }

  /**
   * The host's graphics snap a boundary point probe's typed point onto the nearest of its selected boundaries,
   * each taken as its vertex bounding box (the example's faces are flat and axis-aligned).
   */
  static void snap(PropFeature probe) {
    // The geometry comes from the probe's parent model node, and the boundaries are the entities
    // one level below its space dimension.
    GeomSequence geom = probe.getParentModel().getGeom();
    // Only the first row of rawcoords is used, with each cell parsed as a double.
    double[] raw = Arrays.stream(probe.getStringMatrix("rawcoords")[0]).mapToDouble(Double::parseDouble).toArray();
    double[] best = null;
    double bestDistance = Double.MAX_VALUE;
    for (int face : probe.selection().entities(geom.getSDim() - 1)) {
      double[][] box = geom.box(geom.getSDim() - 1, face);
      double[] point = new double[geom.getSDim()];
      double distance = 0;
      for (int i = 0; i < point.length; i++) {
        // Clamping each coordinate into the box gives the box's nearest point. Raw (2, 0.5) and a
        // box with x in [0, 1] and y in [0, 1] give (1, 0.5) at squared distance 1.
        point[i] = Math.min(Math.max(raw[i], box[i][0]), box[i][1]);
        distance += (point[i] - raw[i]) * (point[i] - raw[i]);
      }
      // The strict comparison keeps the earlier boundary on a tie, in the order that entities
      // returns them.
      if (distance < bestDistance) {
        bestDistance = distance;
        best = point;
      }
    }
    // With no selected boundary nothing is set, and snapcoords and coords keep their earlier
    // values.
    if (best == null)
      return;
    // The same point is stored as strings in snapcoords and as doubles in coords.
    probe.set("snapcoords", Arrays.stream(best).mapToObj(String::valueOf).toArray(String[]::new));
    probe.set("coords", best);
  }

  static void print(PropFeature feature) {
    IOperation operation = feature.getOperation();
    // The name is quoted only when it differs from the tag.
    System.out.println(feature.tag() + " (" + operation.getID() + ")" + (feature.name().equals(feature.tag()) ? "" : " \"" + feature.name() + "\""));
    for (String name : operation.getPropSet().getNames()) {
      Object value = feature.getValue(name);
      // Object arrays print with their nested contents through deepToString; other values go
      // through String.valueOf, which prints null as null.
      String text = value instanceof Object[] ? Arrays.deepToString((Object[]) value) : String.valueOf(value);
      // Properties are listed in the property set's order, hidden ones included, each flagged as
      // hidden where it is.
      boolean hidden = operation.getPropSet().getFromAllProperty(name).annotate().isHidden();
      String label = operation.getPropSet().getFromAllProperty(name).getLabel();
      System.out.println("  " + name + " (" + label + ") = " + text + (hidden ? "   (hidden)" : ""));
    }
    if (operation instanceof IMaterialOperation)
      System.out.println("appearance: " + ((IMaterialOperation<?>) operation).getAppearance((Material) feature));
    // For a view, every view of the model is listed with its geometry and current flags, not only
    // the printed one.
    if (feature instanceof View)
      for (View view : feature.getModel().view())
        System.out.println("view " + view.tag() + " (" + view.getOperation().getID() + ", geometry "
            + (view.getGeomSequence() == null ? "none" : view.getGeomSequence().tag()) + "): current="
            + view.isCurrent() + " globalcurrent=" + view.isGlobalcurrent());
    if (operation instanceof IFunctionOperation)
      printFunction(feature, (IFunctionOperation<?>) operation);
    if (operation instanceof IAnalysisOperation)
      printStep(feature, (IAnalysisOperation) operation);
    if (feature instanceof SelectionFeature)
      for (SelectionFeature sel : feature.getModel().selection()) {
        // The level shown is the first entry of dimension(), or -1 when the selection has none.
        int level = sel.dimension().length == 0 ? -1 : sel.dimension()[0];
        System.out.println("selection " + sel.tag() + " (" + sel.getOperation().getID() + ", "
            + (sel.getGeomSequence() == null ? "no geometry" : sel.getGeomSequence().tag()) + ", level " + level
            + "): " + Arrays.toString(sel.entities(level)));
      }
  }

  /** The host's calls on a function: its elements, plot data and dependencies, and the model's function names. */
  static void printFunction(PropFeature feature, IFunctionOperation<?> operation) {
    // Element and plot errors are caught separately, so a failure in one still lets the other
    // print; errors from getDependencies reach main.
    try {
      // (?m)^ matches at every line start, so each line of the element is indented by two spaces.
      for (String elem : operation.getElementSyntax(feature))
        System.out.print("element:\n" + elem.replaceAll("(?m)^", "  "));
    } catch (FlException e) {
      System.out.println("element: error: " + e.getMessage());
    }
    try {
      System.out.println("plot: " + operation.getPlotData(feature));
    } catch (FlException e) {
      System.out.println("plot: error: " + e.getMessage());
    }
    // Maps each function name of each feature in the same container to that feature; a name given
    // by two features maps to the later one.
    HashMap<String, FunctionFeature> functions = new HashMap<>();
    for (Object o : feature.getContainer())
      for (String name : ((IFunctionOperation<?>) ((PropFeature) o).getOperation()).getFunctionNames((PropFeature) o))
        functions.put(name, (FunctionFeature) o);
    // A fresh cache is passed on each call; the first row of the result holds symbols and the
    // second holds functions.
    String[][] deps = operation.getDependencies(feature, functions, new HashMap<>());
    System.out.println("dependencies: symbols " + Arrays.toString(deps[0]) + ", functions " + Arrays.toString(deps[1]));
    System.out.println("model functions: " + feature.getModel().physics().getVarData().getFunctions());
  }

  /**
   * The host's part of a study run: the probes that the first study step with probe settings picks, else all of
   * them, generate their results for the solution, table by table.
   */
  public static void generate(Model model) {
    // Picks the first study step, across the studies in order, that has a probesel property; later
    // matching steps leave the choice unchanged.
    PropFeature step = null;
    for (Study study : model.study())
      for (PropFeature f : study.feature())
        step = step == null && f.hasProperty("probesel") ? f : step;
    // The LinkedHashMap keeps the tables in the order collectProbes adds them.
    Map<String, List<ProbeFeature>> byTable = new LinkedHashMap<>();
    // With such a step, the probes are collected through it; otherwise they are collected from the
    // first probe with the flag set to true. With no probes, byTable stays empty and nothing is
    // generated.
    if (model.probe().size() > 0)
      ProbeUtils.collectProbes(step == null ? model.probe().iterator().next() : step, byTable, step == null);
    // Every probe generates its result from solution sol1, whichever study step picked it.
    for (List<ProbeFeature> probes : byTable.values())
      for (ProbeFeature probe : probes)
        ((IProbeOperation) probe.getOperation()).generateResult(probe, "sol1");
  }

  /** A study run with probes, then the results and each probe's elements. */
  static void runProbes(Model model) {
    // Results are generated first, so the listing below includes what the probes produced.
    generate(model);
    Results results = model.result();
    // Datasets, numerical features, tables and result features are printed in that order, and a
    // result feature's plots follow it, indented.
    for (PropFeatureList list : List.of(results.dataset(), results.getNumerical(), results.table(), results.feature()))
      for (PropFeature f : list) {
        System.out.println("result " + f.tag() + " (" + f.getOperationID() + ") \"" + f.name() + "\" " + f.values());
        if (f instanceof ResultFeature)
          for (PropFeature plot : ((ResultFeature) f).feature())
            System.out.println("  plot " + plot.tag() + " (" + plot.getOperationID() + ") " + plot.values());
        // A dataset's selection is printed only when it has a level.
        if (f instanceof DatasetFeature && f.selection().dimension().length > 0)
          System.out.println("  selection: " + f.selection());
      }
    System.out.println("windows: " + Arrays.toString(results.getWindowtags()) + " " + Arrays.toString(results.getWindowtitles()));
    for (PropFeature probe : model.probe()) {
      ElementWriter w = new ElementWriter();
      List<Element> elements = ((IProbeOperation) probe.getOperation()).toElementSyntax();
      // A probe that returns null elements writes nothing.
      for (Element e : elements == null ? List.<Element>of() : elements)
        e.toElemSyntax(w);
      System.out.print("elements of " + probe.tag() + ":\n" + w.toString().replaceAll("(?m)^", "  "));
    }
  }

  /** What a study step solves for, the solution numbers it offers and the variables compiling it defined. */
  static void printStep(PropFeature step, IAnalysisOperation operation) {
    StringBuilder solves = new StringBuilder();
    // Each physics interface is reported as its tag = solveFor of its field, in the model's order.
    for (Physics p : step.getModel().physics())
      solves.append(' ').append(p.tag()).append('=').append(operation.solveFor(p.field()));
    System.out.println("solves for:" + solves);
    if (step.hasProperty("notsolnum")) {
      // The allowed solution numbers and their descriptions come from the check on the notsolnum
      // property.
      var check = operation.getPropSet().getFromAllProperty("notsolnum").getCheck();
      System.out.println("solution numbers: " + Arrays.toString(check.getAllowedValues()) + " "
          + Arrays.toString(check.getDescriptions()));
    }
    System.out.println("variables: " + step.getModel().physics().getVarData().getVariables());
  }
}

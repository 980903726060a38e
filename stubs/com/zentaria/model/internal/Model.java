// Stand-in for the host program's model: its component, lists, parameters, unit converter and event manager.
package com.zentaria.model.internal;

import com.zentaria.model.applapi.UnitConverter;
import com.zentaria.model.internal.events.ModelEventManager;
import com.zentaria.model.operations.OperationType;
import com.zentaria.util.interfaces.IUnitConverter;

public class Model {
  private final ModelEventManager eventManager = new ModelEventManager();
  private final IUnitConverter unitConverter = new UnitConverter(this, null);
  private final ModelEntityList<ModelNode> nodes = new ModelEntityList<>(this, null, null, null);
  private final ModelEntityList<GeomSequence> geoms = new ModelEntityList<>(this, null, null, null);
  private final PropFeatureList materials = new PropFeatureList(this, null, OperationType.MATERIAL, Material::new);
  private final SelectionList selections = new SelectionList(this);
  private final ModelEntityList<View> views = new ModelEntityList<>(this, null, OperationType.VIEW, View::new);
  private final ModelParam params = new ModelParam(this);
  private final PhysicsList physics = new PhysicsList(this);
  private final FileResourceList files = new FileResourceList(this);
  private final Results results = new Results(this);
  private final PropFeatureList probes = new PropFeatureList(this, null, OperationType.PROBE, ProbeFeature::new);
  private final CplList cpls = new CplList(this);
  private final ModelEntityList<SolverSequence> sols = new ModelEntityList<>(this, null, OperationType.SOLVER, SolverSequence::new);
  private final History history = new History();
  private final StudyList studies = new StudyList(this);
  private final ModelEntityList<MeshSequence> meshes = new ModelEntityList<>(this, null, null, null);
  private final ExprList variables = new ExprList();
  private String filePath = "";

  public Model() {
    nodes.add(new ModelNode("comp1", nodes));
  }

  public ModelEventManager getModelEventManager() {
    return eventManager;
  }

  public IUnitConverter getUnitConverter() {
    return unitConverter;
  }

  public ModelNode modelNode() {
    return nodes.iterator().next();
  }

  public ModelEntityList<GeomSequence> geom() {
    return geoms;
  }

  public GeomSequence geom(String tag) {
    return geoms.get(tag);
  }

  public ModelNode modelNode(String tag) {
    return nodes.get(tag);
  }

  /** The scope of the model's own names. */
  public String scopeDot() {
    return "";
  }

  public Results result() {
    return results;
  }

  public PropFeatureList probe() {
    return probes;
  }

  public CplList cpl() {
    return cpls;
  }

  public ModelEntityList<SolverSequence> sol() {
    return sols;
  }

  public History hist() {
    return history;
  }

  public StudyList study() {
    return studies;
  }

  public Study study(String tag) {
    return studies.get(tag);
  }

  public ModelEntityList<MeshSequence> mesh() {
    return meshes;
  }

  public com.zentaria.model.internal.physics.Physics physics(String tag) {
    return physics.get(tag);
  }

  public ExprList variable() {
    return variables;
  }

  public boolean isSavePoint() {
    return false;
  }

  public PropFeatureList material() {
    return materials;
  }

  public SelectionList selection() {
    return selections;
  }

  public ModelEntityList<View> view() {
    return views;
  }

  public ModelParam param() {
    return params;
  }

  public PhysicsList physics() {
    return physics;
  }

  public FileResourceList file() {
    return files;
  }

  public FileResource file(String tag) {
    return files.get(tag);
  }

  /** The model file; empty while the model is not saved. */
  public String getFilePath() {
    return filePath;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }
}

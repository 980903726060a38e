// Stand-in for the host program's physics interface: its application (the analysis types it supports), its
// features, and the field it solves for.
package com.zentaria.model.internal.physics;

import com.zentaria.model.analysis.AnalysisID;
import com.zentaria.model.applapi.IApplMode;
import com.zentaria.model.internal.ModelEntity;
import com.zentaria.model.internal.ModelEntityList;

public class Physics extends ModelEntity {
  private final String applmodeID;
  private final IApplMode app;
  private final PhysicsFeatureList features;
  private final PhysicsFeature field;

  /** nonlinearity: "none", "onrequest" or "always". */
  public Physics(String tag, ModelEntityList<Physics> container, String applmodeID, AnalysisID[] validTypes,
      String nonlinearity) {
    super(tag, container);
    this.applmodeID = applmodeID;
    this.app = new IApplMode() {
      public AnalysisID[] getValidAnalysisTypes() {
        return validTypes.clone();
      }

      public GeometricNonlinearity inducesGeometricNonlinearity() {
        return new GeometricNonlinearity() {
          public boolean onReqest() {
            return nonlinearity.equals("onrequest");
          }

          public boolean always() {
            return nonlinearity.equals("always");
          }
        };
      }
    };
    features = new PhysicsFeatureList(container.getModel(), this);
    field = new PhysicsFeature(tag + "field", new PhysicsFeatureList(container.getModel(), this), "Field");
    field.setDerivedFrom(this);
  }

  public IApplMode getApp() {
    return app;
  }

  public String getApplmodeID() {
    return applmodeID;
  }

  public PhysicsFeatureList feature() {
    return features;
  }

  /** The dependent variable of the interface: what a study step solves for. */
  public PhysicsFeature field() {
    return field;
  }
}

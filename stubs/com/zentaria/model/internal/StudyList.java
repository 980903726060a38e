// Stand-in for the host program's list of studies.
package com.zentaria.model.internal;

public class StudyList extends ModelEntityList<Study> {
  StudyList(Model model) {
    super(model, null, null, null);
  }
}

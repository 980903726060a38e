// Stand-in for the host program's list of files kept with the model.
package com.zentaria.model.internal;

public class FileResourceList extends ModelEntityList<FileResource> {
  public FileResourceList(Model model) {
    super(model, null, null, null);
  }

  public FileResource create(String tag) {
    return add(new FileResource(tag, this));
  }
}

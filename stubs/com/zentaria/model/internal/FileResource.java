// Stand-in for the host program's file kept with the model: the path of its copy.
package com.zentaria.model.internal;

public class FileResource extends ModelEntity {
  private String resource = "";

  public FileResource(String tag, ModelEntityList<FileResource> container) {
    super(tag, container);
  }

  public String resource() {
    return resource;
  }

  public void resource(String path) {
    resource = path;
  }
}

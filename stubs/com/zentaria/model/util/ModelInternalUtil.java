// Stand-in for the host program's model helpers: files are found beside the model file, else as given.
package com.zentaria.model.util;

import com.zentaria.model.internal.Model;
import com.zentaria.util.exceptions.FlException;

import java.io.File;

public final class ModelInternalUtil {
  private ModelInternalUtil() {
  }

  private static File find(String filename, Model model) {
    File f = new File(filename);
    if (!f.isAbsolute() && !model.getFilePath().isEmpty()) {
      File beside = new File(new File(model.getFilePath()).getParentFile(), filename);
      if (beside.exists())
        return beside;
    }
    return f;
  }

  public static boolean checkFileExistence(String filename, Model model) {
    return find(filename, model).isFile();
  }

  public static File getExistingFileOrThrow(String filename, Model model) {
    File f = find(filename, model);
    if (!f.isFile()) {
      FlException e = new FlException("File_not_found");
      e.addParameterPair("Filename", filename);
      throw e;
    }
    return f;
  }
}

// Stand-in for the host program's table reader: rows of whitespace-separated values.
package com.zentaria.util.methods;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class TableReader {
  private TableReader() {
  }

  /**
   * The file's rows, where every line that is not blank or a comment (%) holds the given number of
   * numbers and there are at most maxRows of them; else null.
   */
  public static String[][] readTable(File file, int columns, int maxRows) throws IOException {
    List<String[]> rows = new ArrayList<>();
    for (String line : Files.readAllLines(file.toPath())) {
      if (line.isBlank() || line.trim().startsWith("%"))
        continue;
      String[] row = line.trim().split("[\\s,;]+");
      if (row.length != columns || rows.size() == maxRows)
        return null;
      for (String v : row)
        try {
          Double.parseDouble(v);
        } catch (NumberFormatException e) {
          return null;
        }
      rows.add(row);
    }
    return rows.isEmpty() ? null : rows.toArray(new String[0][]);
  }
}

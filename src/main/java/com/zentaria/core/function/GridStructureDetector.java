package com.zentaria.core.function;

import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.util.ModelInternalUtil;
import com.zentaria.nativeutil.properties.Property;
import com.zentaria.nativeutil.properties.PropertyActivator;
import com.zentaria.util.exceptions.FlException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Reads the data file of a feature and tries to determine its format
 * (grid, sectionwise or spreadsheet).
 */
public class GridStructureDetector implements PropertyActivator {

    private final PropFeature feature;

    /**
     * The constructor.
     * @param feature The feature containing information about file name 
     * and file structure. The file structure property is "struct".
     */
    public GridStructureDetector(PropFeature feature) {
        this.feature = feature;
    }

    /**
     * Parses the file to determine the file structure and updates the
     * value of the struct property.
     */
    public void activate(Property prop) {
        detectStructure(feature);
    }

    /**
     * This method parses a file and determines whether its structure is
     * sectionwise, grid or spreadsheet. If the file does not exist or the
     * format cannot be identified, the value of the struct property is left
     * unchanged.
     * @param feature The feature containing the filename and the struct 
     * property.
     */
    public static void detectStructure(PropFeature feature) {
        String filename = feature.getString("filename");
        if (filename == null || filename.length() <= 0)
            return;
        BufferedReader reader = null;
        try {
            File file;
            try {
                file = ModelInternalUtil.getExistingFileOrThrow(
                        filename, feature.getModel());
            } catch (FlException e) {
                return;
            }
            reader = new BufferedReader(new FileReader(file));
            int minLen = Integer.MAX_VALUE;
            int maxLen = 0;
            int numRows = 0;
            // Only the first 1000 lines are inspected, so a header or row after that is never
            // seen.
            for (int j = 0; j < 1000; j++) {

                String line = reader.readLine();
                if (line == null)
                    break;
                if (line.startsWith("%")) {
                    // English locale makes the lowercasing independent of the default locale.
                    String tmp = line.toLowerCase(Locale.ENGLISH); 
                    // A grid header counts only before the first numeric row.
                    if (numRows == 0 &&
                        (tmp.startsWith("%grid") || tmp.startsWith("% grid"))) {

                        feature.set("struct", "grid");
                        return;
                    }
                    // A coordinates or elements header marks the file as sectionwise wherever it
                    // appears within the inspected lines.
                    if (tmp.startsWith("%coordinates") ||
                        tmp.startsWith("% coordinates") ||
                        tmp.startsWith("%elements") ||
                        tmp.startsWith("% elements")) {

                        feature.set("struct", "sectionwise");
                        return;
                    }
                    continue;
                }
                StringTokenizer st = new StringTokenizer(line, " ,;\t");
                int count = 0;
                // Non-numeric tokens undo the loop increment, so count is the number of numeric
                // tokens. For example, "1, a, 2" gives 2.
                for (; st.hasMoreTokens(); count++)
                    try {
                        Double.parseDouble(st.nextToken());
                    } catch (NumberFormatException ignored) {
                        count--;
                    }

                if (count > 0) {
                    numRows++;
                    minLen = Math.min(minLen, count);
                    maxLen = Math.max(maxLen, count);
                }
            }

            // For an empty file or one with no numeric rows, minLen stays at MAX_VALUE and maxLen
            // at 0, so struct is left unchanged. Rows must all have the same count of at least 2.
            // Exactly two such rows with at least 3 numbers are read as a grid. Otherwise nargs is
            // the column count minus one, capped at 3: 2 columns give 1 and 5 columns give 3.
            if (minLen == maxLen && minLen > 1)
                if (numRows == 2 && minLen > 2) {
                    feature.set("struct", "grid");
                } else {
                    feature.set("struct", "spreadsheet");
                    feature.set("nargs", Math.min(3, minLen - 1));
                }
        }
        catch (IOException ignored) {
        } finally {
            // The early returns inside the try also pass through here, so the reader is closed on
            // every path once it is opened.
            if (reader != null)
                try {
                    reader.close();
                } catch (IOException ignored) {
                    // Ignore
                }
        }
    }

}

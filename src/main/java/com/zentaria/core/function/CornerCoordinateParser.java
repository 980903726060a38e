package com.zentaria.core.function;

import com.zentaria.model.internal.PropFeature;
import com.zentaria.nativeutil.properties.Property;
import com.zentaria.nativeutil.properties.PropertyActivator;
import com.zentaria.util.exceptions.FlException;

/**
 * Reads a DEM (elevation model) file and displays its corner coordinates
 * in a text field together with the units. This is done in the method
 * activate.
 */
public class CornerCoordinateParser implements PropertyActivator  {

    private final PropFeature feature;

    /**
     * The constructor.
     * @param feature The feature containing the filename and the text field
     * for the corner coordinates.
     */
    public CornerCoordinateParser(PropFeature feature) {
        this.feature = feature;
    }

    /**
     * Parses the file and updates the corner coordinate field.
     */
    public void activate(Property prop) {
        updateCorners(feature);
    }

    /**
     * This method parses a DEM (elevation model) file and enters the corner
     * coordinates in the format "°, ', "" in the secorner property. The
     * gotfile property is set to "on" if the file could be parsed and to
     * "off" otherwise.
     * @param f The DEM function feature.
     */
    public static void updateCorners(PropFeature f) {
        boolean gotFile = false;
        try {
            char[] content = DemFileReader.readDemFile(com.zentaria.model.util.ModelInternalUtil
                    .getExistingFileOrThrow(f.getString("filename"), f.getModel()).getPath());
            // The 26 characters from offset 109 hold two 13-character fields. The loop reads the
            // one at offset 13 first, so it is printed first, followed by the one at offset 0.
            String corners = new String(content, 109, 26);
            StringBuffer buf = new StringBuffer();
            for (int i = 1; i >= 0; i--) {
                // Each field has 4 characters of degrees, 2 of minutes and 7 of seconds. For
                // example, with i = 1 these are offsets 13..16, 17..18 and 19..25.
                int degrees = Integer.parseInt(corners.substring(13 * i, 
                        13 * i + 4).trim());
                int minutes = Integer.parseInt(corners.substring(13 * i + 4, 
                        13 * i + 6).trim());
                double seconds = DemFileReader.parseExponentDouble(
                        corners.substring(13 * i + 6, 13 * i + 13).trim());
                buf.append(Math.abs(degrees)).append((char)0xB0).append(' ');
                buf.append(minutes).append("\' ");
                buf.append(Math.round(seconds)).append("\" ");
                // The sign of the degrees picks the letter: non-negative gives N or E and negative
                // gives S or W. The printed number is the absolute value.
                buf.append((i == 0 ? "WE" : "SN").charAt(degrees >= 0 ? 1 : 0));
                if (i == 1) 
                    buf.append("   ");     
            }
            f.set("secorner", buf.toString());
            gotFile = true;
        } catch (NumberFormatException ignored) {
        } catch (FlException ignored) {}
        // gotfile is written on every path. On a parse or file error, secorner keeps its previous
        // value.
        f.set("gotfile", gotFile ? "on" : "off");
    }

}

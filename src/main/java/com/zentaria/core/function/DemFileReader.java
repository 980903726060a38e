package com.zentaria.core.function;

import com.zentaria.util.exceptions.FlException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class DemFileReader {

    /**
     * Reads the first 864 characters of a DEM file. Throws an FlException when the file cannot be opened or read,
     * or when it does not yield the expected number of characters.
     *
     * @param fileName name of the DEM file
     * @return Data from the specified DEM file
     */
    static char[] readDemFile(String fileName) {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(fileName));
            char[] dem = new char[864];
            // A single read call fills the buffer. Any other count, including -1 for an empty
            // file, is reported as corrupt.
            int read = br.read(dem);
            if (read != 864) {
                FlException fe = new FlException("DEM_file_is_corrupt");
                fe.addParameterPair("File", fileName);
                throw fe;
            }
            return dem;
        }
        catch (FileNotFoundException e) {
            FlException fe = new FlException("Cannot_open_file");
            fe.addParameterPair("File", fileName);
            throw fe;
        }
        catch (IOException e) {
            FlException fe = new FlException("Failure_reading_file");
            fe.addParameterPair("File", fileName);
            throw fe;
        }
        finally {
            // Close failures are ignored so they never replace the returned data or the error
            // already thrown.
            if (br != null) {
                try {
                    br.close();
                }
                catch (IOException e1) {
                    // don't care
                }
            }
        }
    }

    /**
     * Parses a number, also accepting 'd' or 'D' as exponent marker.
     */
    static double parseExponentDouble(String s) {
        // Both letters are replaced everywhere, so "2.5D-3" becomes "2.5e-3" and parses as 0.0025.
        String charD = "dD";
        for (int i = 0; i < charD.length(); i++) {
            char c = charD.charAt(i);
            if (s.indexOf(c) >= 0) {
                s = s.replace(c, 'e');
            }
        }
        return Double.parseDouble(s);
    }

}

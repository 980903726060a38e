/*
 * Validates table values as identifier names through StringMethods.isValidIdentifier, treating
 * null or blank cells as valid. A row counts as valid when its first cell is, and a table when
 * every row is. The getCheckError overloads return null when nothing fails, else an array with the
 * message key at each failing position.
 */
package com.zentaria.core.function;

import com.zentaria.nativeutil.properties.PropertyValidator;
import com.zentaria.util.methods.StringMethods;

public class IdentifierValidator extends PropertyValidator
{
    public String[] describeValid()
    {
        return new String[] {"The first column must contain valid identifier names."};
    }

    public boolean isValid(String value)
    {
        // Null or whitespace-only values pass, so empty cells are never flagged.
        if (value != null && value.trim().length() > 0) {
            if (!StringMethods.isValidIdentifier(value)) {
                return false;
            }
        }
        return true;
    }

    public boolean isValid(String[] values)
    {
        // Only values[0] is checked, so other columns are ignored; a null or empty row passes.
        if (values != null && values.length > 0) {
            if (!isValid(values[0])) {
                return false;
            }
        }
        return true;
    }

    public boolean isValid(String[][] values)
    {
        for (String[] value : values) {
            if (!isValid(value)) {
                return false;
            }
        }

        return true;
    }

    public String[] getCheckError(String[] values)
    {
        String[] res = null;
        // Here each cell is checked on its own; the result array is created only on the first
        // failure, so fully valid input returns null.
        for (int i = 0; i < values.length; i++) {
            if (!isValid(values[i])) {
                if (res == null) {
                    res = new String[values.length];
                }
                res[i] = "Expected_a_valid_identifier_name";
            }
        }

        return res;
    }

    public String[][] getCheckError(String[][] values)
    {
        String[][] res = null;
        for (int i = 0; i < values.length; i++) {
            // Rows are checked by their first cell; a failing row gets an array of its own length
            // with the message only in slot 0, the cell that was tested.
            if (!isValid(values[i])) {
                if (res == null) {
                    res = new String[values.length][];
                }
                res[i] = new String[values[i].length];
                res[i][0] = "Expected_a_valid_identifier_name";
            }
        }

        return res;
    }
}

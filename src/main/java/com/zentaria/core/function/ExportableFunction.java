/*
 * Exports a function's data file. A blank name does nothing, and a source type other than "model"
 * is handled by the superclass. For "model", the embedded resource is copied to the destination,
 * which is resolved against the feature. The feature is then switched to a user file with the
 * given name, so later reads use the exported copy.
 */
package com.zentaria.core.function;

import com.zentaria.model.internal.PropFeature;
import com.zentaria.util.exceptions.FlException;

import java.io.File;
import java.io.IOException;

/**
 * Base class for functions that can export their data to files external to the model file
 */
public abstract class ExportableFunction extends FunctionOperation {

    public ExportableFunction(String tag) {
        super(tag);
    }

    @Override
    public void exportData(PropFeature f, String fileName) {
        if (fileName == null || fileName.trim().length() == 0) {
            return;
        }
        if (!"model".equals(f.getString("sourcetype"))) {
            super.exportData(f, fileName);
            return;
        }
        File destFile = com.zentaria.core.props.PropertyUtil.resolveFile(f, new File(fileName));
        String resource = f.getString("modelres");
        resource = f.getModel().file(resource).resource();
        try {
            com.zentaria.systemutils.SystemUtil.copyFile(new File(resource), destFile);
        }
        catch (IOException e) {
            throw new FlException(e);
        }
        f.set("sourcetype", "user").set("filename", fileName);
    }

}

/*
 * Turns a raster image into interpolation functions of x and y. getElement reads the pixels,
 * writes a grid text file (one coordinate line per axis, then one or three data blocks) to a temp
 * path and wraps it in an ElInterp. With automatic scaling one function gives mean RGB intensity;
 * otherwise three hidden per-channel functions are interpolated and an inline function combines
 * them by a user expression in r, g and b. getPlotData derives the plot range from the same
 * settings, and importData copies a user image into a model file resource that imagePath then
 * reads.
 */
package com.zentaria.core.function;

import com.zentaria.model.element.ElInline;
import com.zentaria.model.element.ElInterp;
import com.zentaria.model.element.Element;
import com.zentaria.model.functions.FunctionPlotData;
import com.zentaria.model.internal.FileResource;
import com.zentaria.model.internal.FileResourceList;
import com.zentaria.model.internal.FunctionFeature;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.util.ModelInternalUtil;
import com.zentaria.nativeutil.parser.ParseUtil;
import com.zentaria.systemutils.SystemUtil;
import com.zentaria.util.classes.FlStringList;
import com.zentaria.util.classes.VariableValues;
import com.zentaria.util.exceptions.FlException;
import com.zentaria.util.interfaces.IUnitConverter;
import com.zentaria.util.methods.ArrayUtil;
import com.zentaria.util.methods.FileNameUtil;
import com.zentaria.util.methods.NumberMethods;

import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.imageio.ImageIO;

/**
 * Image function: interpolates the pixel values of an image file, either as
 * the gray-scale intensity or through a user expression of the r, g and b
 * channels.
 */
public class ImageFunction extends ExportableFunction {

    /**
     * Chosen on the first getElement call and kept, so later calls overwrite the same file, which
     * the ElInterp elements read.
     */
    private String tempFilePath;

    private static String[] argNames = new String[] { "x", "y" };

    /**
     * Expression variables for the red, green and blue channel functions, in the order of the 16,
     * 8, 0 bit shifts used when writing the data blocks.
     */
    private static String[] channelNames = new String[] { "r", "g", "b" };

    public ImageFunction(String tag) {
        super(tag);
    }

    /**
     * Returns The description of this function
     */
    public String getDescription() {
        return "Image";
    }

    public String getShortName() {
        return "im";
    }

    /**
     * Creates The Building Blocks
     */
    @Override
    protected FunctionPart[] createBuildingBlocks(PropFeature feature) {
        return new FunctionPart[] { new FunctionBuilder.NameData(feature.tag()),
                new FunctionBuilder.ImageFile(), new FunctionBuilder.ImageCoordinates(),
                new FunctionBuilder.ImageColorScaling(), new FunctionBuilder.ImageClip(),
                new FunctionBuilder.UnitsData() };
    }

    /**
     * Returns an array containing the Element properties that compute This
     * function.
     */
    @Override
    public Element[] getElement(PropFeature feature) {
        // Pixels land row-major as packed ARGB ints, so pixel (x, y) is values[y * width + x].
        BufferedImage image = loadImage(imagePath(feature));
        int width = image.getWidth(), height = image.getHeight();
        int[] values = new int[width * height];
        image.getRGB(0, 0, width, height, values, 0, width);
        String scaling = feature.getString("scaling");

        // Default window is every pixel; manual clipping caps the upper bounds at the last pixel
        // (width 100 and clipxmax 150 give endX 99) and takes the lower bounds as given.
        int startX = 0, endX = width - 1, startY = 0, endY = height - 1;
        if ("manual".equals(feature.getString("clipping"))) {
            startX = feature.getInt("clipxmin");
            endX = Math.min(endX, feature.getInt("clipxmax"));
            startY = feature.getInt("clipymin");
            endY = Math.min(endY, feature.getInt("clipymax"));
            // An inverted window, such as clipxmin 50 with endX 40, holds no pixels and is
            // rejected before the file is opened.
            if (startX > endX || startY > endY)
                throw new FlException("Clipping_creates_an_empty_image");
        }

        BufferedWriter writer = null;
        try {
            boolean inplace = feature.getBoolean("inplace");
            if (tempFilePath == null)
                tempFilePath = SystemUtil.getTempFilePath(".txt");
            writer = new BufferedWriter(new FileWriter(tempFilePath));
            // The header marks the file as a grid: two coordinate lines follow, then the data
            // blocks.
            writer.write("% Grid\n");
            for (int dim = 0; dim < 2; dim++) {
                // samples is the pixel count along this axis; the loop writes samples + 2
                // coordinates, the pixel centres plus both edges.
                int samples = 1 + (dim == 0 ? endX - startX : endY - startY);
                double start = feature.getDouble("xy".charAt(dim) + "min");
                double end = feature.getDouble("xy".charAt(dim) + "max");
                // Worked example with samples 3: i = -1..3 gives 0, 0.5, 1.5, 2.5, 3, so the end
                // points sit on the image edges rather than half a pixel inside.
                for (int i = -1; i <= samples; i++) {
                    if (i > -1)
                        writer.write(' ');
                    double coordinate = 0.5 + i;
                    if (i == -1)
                        coordinate += 0.5;
                    else if (i == samples)
                        coordinate -= 0.5;
                    // In-place coordinates stay in pixel units; otherwise they map linearly onto
                    // min..max, e.g. xmin 0, xmax 6 and 3 samples give 0, 1, 3, 5, 6.
                    if (inplace)
                        writer.write(String.valueOf(coordinate));
                    else
                        writer.write(NumberMethods.doubleToString(start + coordinate * (end - start)
                                / samples));
                }
                writer.write("\n");
            }

            // The y flag is inverted, so without flipy ymap is mirrored and the first data row
            // written is the bottom image row.
            boolean flips[] = new boolean[2];
            for (int pDim = 0; pDim < 2; pDim++) {
                flips[pDim] = feature.getBoolean("flip" + "xy".charAt(pDim));
                if (pDim == 1)
                    flips[pDim] = !flips[pDim];
            }

            // Convert Data matrix(es) to readable text format
            int xmap[] = new int[endX - startX + 3];
            // xmap has one entry per written x coordinate; clamping repeats the edge pixels for
            // the two edge coordinates, e.g. startX 0 and endX 2 give 0, 0, 1, 2, 2.
            for (int x = 0; x < xmap.length; x++) {
                xmap[x] = Math.max(startX,
                    Math.min(endX, startX + x - 1));
                // Flipping mirrors the index across the full image width, x becoming width - 1 -
                // x.
                xmap[x] = flips[0] ? (width - 1 - xmap[x]) : xmap[x];
            }
            int ymap[] = new int[endY - startY + 3];
            for (int y = 0; y < ymap.length; y++) {
                ymap[y] = Math.max(startY,
                    Math.min(endY, startY + y - 1));
                ymap[y] = flips[1] ? (height - 1 - ymap[y]) : ymap[y];
            }
            // Automatic scaling writes a single block holding the mean of the three 8-bit
            // channels.
            if ("automatic".equals(scaling)) {
                writer.write("% Data\n");
                for (int y = 0; y < ymap.length; y++) {
                    for (int x = 0; x < xmap.length; x++) {
                        int id = ymap[y] * width + xmap[x];
                        // The channel sum is divided by 765 (3 * 255), so white gives 1, black 0
                        // and pure red (255, 0, 0) gives 1/3.
                        double c = (((values[id] >> 16) & 0xFF) + ((values[id] >> 8) & 0xFF) + (values[id] & 0xFF)) / 765.;
                        if (x > 0)
                            writer.write(' ');
                        writer.write(NumberMethods.doubleToString(c));
                    }
                    writer.write("\n");
                }
            } else {
                // Manual scaling writes three blocks in r, g, b order; shift 16, 8 or 0 selects
                // the channel byte, which is scaled by 255 into 0..1.
                for (int cmp = 0; cmp < 3; cmp++) {
                    writer.write("% Data\n");
                    final int shift = 16 - 8 * cmp;
                    for (int y = 0; y < ymap.length; y++) {
                        for (int x = 0; x < xmap.length; x++) {
                            double c = ((values[ymap[y] * width + xmap[x]] >> shift) & 0xFF) / 255.;
                            if (x > 0)
                                writer.write(' ');
                            writer.write(NumberMethods.doubleToString(c));
                        }
                        writer.write("\n");
                    }
                }
            }
        } catch (IOException ex) {
            // I/O failures while writing the grid surface as FlException.
            throw new FlException(ex);
        } finally {
            // Closing in finally releases the file even when writing failed; a failed close is
            // also reported as FlException.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    throw new FlException(e);
                }
            }
        }

        ArrayList<Element> elements = new ArrayList<Element>();

        String baseName = feature.getString("funcname");
        String[] names;
        // The interpolated functions get hidden names baseName___0..2, one per channel, and the
        // visible baseName becomes an inline function of x and y.
        if (!"automatic".equals(scaling)) {
            names = new String[3];
            String scope = feature.scopeDot();
            FlStringList ivars = new FlStringList();
            FlStringList ifuncs = new FlStringList();
            for (int i = 0; i < 3; i++) {
                names[i] = baseName + "___" + i;
                ivars.add(channelNames[i]);
                // Each channel variable maps to a call of its scoped hidden function with x and y,
                // so substitution turns r in the expression into the red-channel call.
                ifuncs.add(ElInline.getScopedName(names[i], scope) + "(" + argNames[0] + ", "
                        + argNames[1] + ")");
            }

            String manExpr = feature.getString("manualexpr");
            // Model variables join the same substitution lists, after the channels, so the
            // expression may also use them.
            VariableValues vars = this.buildVariableValues(feature.getModel());
            HashSet<String> userVars = new HashSet<String>();
            Iterator<String> iter = vars.iterator();
            while (iter.hasNext()) {
                String name = iter.next();
                userVars.add(name);
                ivars.add(name);
                ifuncs.add(vars.getExpression(name));
            }

            // Check input variables
            String[][] idents = ParseUtil.getSymbols(manExpr);
            // Each symbol in the first group returned by getSymbols must be a channel or a model
            // variable; any other name, such as rr, fails with Unknown_variable and that name.
            for (String id : idents[0]) {
                boolean ok = false;
                for (String str : channelNames)
                    if (str.equals(id))
                        ok = true;
                if (!ok && !userVars.contains(id))
                    throw new FlException("Unknown_variable_X#" + id);
            }
            // Insert user-defined variable values
            manExpr = ParseUtil.substitute(manExpr, new String[0],
                new String[0], ivars.toArray(), ifuncs.toArray());

            String ders[] = new String[2];
            // The derivatives stay symbolic d(expr, x) and d(expr, y) over the substituted
            // expression.
            for (int i = 0; i < 2; i++)
                ders[i] = "d(" + manExpr + ", " + argNames[i] + ")";
            elements.add(new ElInline(baseName, feature.scopeDot(), manExpr,
                argNames, ders, false, false));
        } else {
            // Automatic scaling yields one interpolated function that takes the visible name
            // directly.
            names = new String[] { baseName };
        }

        int[] orders = ArrayUtil.range(1, 1, names.length);
        String[] interp = new String[names.length];
        String[] extrap = new String[names.length];
        VariableValues vars = this.buildVariableValues(feature.getModel());
        // Interpolation and extrapolation settings are read once and copied to every name, so all
        // channels match; a value extrapolation is first evaluated against the model variables
        // into a number string.
        interp[0] = FunctionBuilder.ExtrapolationData.getInterpolation(feature);
        extrap[0] = FunctionBuilder.ExtrapolationData.getExtrapolation(feature);
        if ("value".equals(extrap[0]))
            extrap[0] = String.valueOf(vars
                    .evaluate(FunctionBuilder.ExtrapolationData.getExtrapolationValue(feature)));
        for (int i = 1; i < names.length; i++) {
            interp[i] = interp[0];
            extrap[i] = extrap[0];
        }

        File file = ModelInternalUtil.getExistingFileOrThrow(tempFilePath,
            feature.getModel());

        // The ElInterp takes every name from the same temp file written above.
        elements.add(new ElInterp(names, feature.scopeDot(), file, orders,
            interp, extrap, false, new ArrayList<>()));

        return elements.toArray(new Element[0]);
    }

    private String imagePath(PropFeature feature) {
        // Embedded images come from the model file resource named by modelres; otherwise the
        // interpolation file must exist and its absolute path is used.
        if ("model".equals(feature.getString("sourcetype"))) {
            String res = feature.getString("modelres");
            return feature.getModel().file(res).resource();
        } else {
            return ModelInternalUtil.getExistingFileOrThrow(
                FunctionBuilder.InterpolationData
                        .getFilename(feature), feature.getModel())
                    .getAbsolutePath();
        }
    }

    private static BufferedImage loadImage(String path) {
        File file = new File(path);
        BufferedImage bi;
        try {
            bi = ImageIO.read(file);
        } catch (IOException e) {
            bi = null;
        }
        // ImageIO.read returns null when no installed reader accepts the file, so that case and an
        // IOException end in the same Failed_to_load_image error naming the file.
        if (bi == null) {
            FlException ex = new FlException("Failed_to_load_image");
            ex.addParameterPair("Filename", file.getName());
            throw ex;
        }
        return bi;
    }

    public FunctionPlotData getPlotData(PropFeature feature) {
        double[] minValues = new double[2];
        double[] maxValues = new double[2];

        BufferedImage bi = loadImage(imagePath(feature));

        // Outside in-place mode the range is the min/max settings times the value of 1[argunit];
        // with no unit the factor stays 1.
        if (!feature.getBoolean("inplace")) {
            double unitScale = 1;
            String argUnit = feature.getString("argunit");
            if (argUnit.trim().length() > 0) {
                IUnitConverter conv = feature.getConverter();
                unitScale = ParseUtil.toDouble(com.zentaria.nativeutil.ExpressionUtil.evaluate(
                    "1[" + argUnit + "]", conv, new boolean[]{true}));
            }
            for (int dim = 0; dim < 2; dim++) {
                char ch = "xy".charAt(dim);
                minValues[dim] = unitScale
                        * feature.getDouble(ch + "min");
                maxValues[dim] = unitScale
                        * feature.getDouble(ch + "max");
            }
        } else {
            // In-place ranges start at 0 and span the pixel count, the inclusive clip size
            // (clipxmin 10, clipxmax 19 gives 10) or the full image.
            if ("manual".equals(feature.getString("clipping"))) {
                for (int dim = 0; dim < 2; dim++) {
                    char ch = "xy".charAt(dim);
                    maxValues[dim] = 1
                            + feature.getInt("clip" + ch + "max") 
                            - feature.getInt("clip" + ch + "min");
                }
            } else {
                maxValues[0] = bi.getWidth();
                maxValues[1] = bi.getHeight();
            }
        }

        FunctionPlotData data = new FunctionPlotData(feature
                .getString("funcname"), argNames, minValues,
                maxValues);

        String unit = feature.getString("fununit").trim();
        if (unit.length() > 0) {
            data.setTitleSuffix(" (" + unit + ')');
            data.setFunUnit(unit);
        }

        // Four samples per pixel along the longer side, capped at 200: a 30 by 20 image gives 120,
        // and any side of 50 or more gives 200.
        data.setResolution(Math.min(4 * Math.max(bi.getWidth(), bi.getHeight()), 200));
        data.setDisplayArguments(true);

        return data;
    }

    @Override
    public String[][] getDependencies(PropFeature feature,
                                      HashMap<String, FunctionFeature> knownFunctions,
                                      HashMap<String, String[][]> cache) {
        String funcName = FunctionBuilder.NameData.getFunctionName(feature);
        // A cached result for this function name is returned without recomputing.
        if (cache.containsKey(funcName))
            return cache.get(funcName);

        FlStringList extval = new FlStringList();
        String[] ivars = new String[0];
        // Expressions scanned for dependencies are the extrapolation value and, with manual
        // scaling, the channel expression, with r, g, b passed as the input-variable list.
        if ("value".equals(FunctionBuilder.ExtrapolationData.getExtrapolation(feature)))
            extval.add(FunctionBuilder.ExtrapolationData.getExtrapolationValue(feature));
        boolean manual = "manual".equals(feature.getString("scaling"));
        if (manual) {
            extval.add(feature.getString("manualexpr"));
            ivars = channelNames;
        }

        return resolveDependencies(getFunctionNames(feature), extval.toArray(),
            ivars, false, knownFunctions, cache);
    }

    @Override
    public void importData(PropFeature feature) {
        String sourceFileName = feature.getString("filename");
        // No file name means nothing to import.
        if (sourceFileName == null || sourceFileName.length() == 0) {
            return;
        }

        String sourceType = feature.getString("sourcetype");
        // Only user-supplied images are copied here; other source types use the superclass import.
        if (!"user".equals(sourceType)) {
            super.importData(feature);
            return;
        }

        // Check that the file exists (and show an appropriate error if not).
        if (!ModelInternalUtil.checkFileExistence(sourceFileName,
            feature.getModel())) {
            FlException ex = new FlException("File_not_found");
            ex.addParameterPair("Filename", sourceFileName);
            throw ex;
        }

        try {
            // The image is decoded before any copy is made, so an unreadable file fails without
            // leaving a temp file or a resource behind.
            BufferedImage bi = loadImage(ModelInternalUtil.getExistingFileOrThrow(sourceFileName, feature.getModel()).getPath());
            String originalName = new File(sourceFileName).getName();
            File tempFile = SystemUtil
                    .createTempFile(FileNameUtil.tempFileName(originalName));
            File sourceFile = ModelInternalUtil.getExistingFileOrThrow(
                sourceFileName, feature.getModel());
            SystemUtil.copyFile(sourceFile, tempFile);
            FileResourceList fileList = feature.getModel().file();
            // A new unique tag with prefix res holds the copy's path; switching sourcetype to
            // model with that tag makes later imagePath calls read the copy, and the pixel size is
            // stored for display.
            String resTag = fileList.uniquetag("res");
            FileResource resource = (FileResource) fileList.create(resTag);
            resource.resource(tempFile.getAbsolutePath());
            feature.set("sourcetype", "model").set("modelres", resTag).set(
                "importedname", originalName).set("importedwidth",
                String.valueOf(bi.getWidth()) + " px").set("importedheight",
                String.valueOf(bi.getHeight()) + " px");
        } catch (IOException e) {
            throw new FlException(e);
        }
    }

}

/*
 * Tests functions whose values come from data: interpolation from a table or a file, an image, an
 * elevation file and an external library. Each test creates functions in the component function
 * list of a fresh model through the shared fn helper. It checks the element syntax text, the plot
 * data description, and the import and export of data, often writing its input files into a
 * per-test temporary directory.
 */
package com.zentaria.core.function;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.zentaria.core.function.FunctionOperationsTest.elem;
import static com.zentaria.core.function.FunctionOperationsTest.op;

import com.zentaria.model.internal.Model;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.PropFeatureList;
import com.zentaria.util.exceptions.FlException;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The functions of data: interpolation, image, elevation, external, MATLAB. */
class FunctionDataTest {
  /**
   * This relative path is resolved against the working directory the tests run in.
   */
  private static final String DATA = "src/test/resources/function/";
  private final Model model = new Model();
  private final PropFeatureList funcs = model.modelNode().func();
  /**
   * JUnit fills dir with a new temporary directory for each test and deletes it afterwards.
   */
  @TempDir
  Path dir;

  private PropFeature fn(String id, String... props) {
    return FunctionOperationsTest.fn(funcs, id, props);
  }

  @Test
  void interpolationFromATable() {
    model.param().set("a", "5");
    // The table string splits into the rows 0,1 then 1,2 then 2,a, and with a = 5 the last value
    // becomes 5.0.
    PropFeature f = fn("Interpolation", "table", "0,1;1,2;2,a", "interp", "cubicspline", "defineinv", "on");
    String e = elem(f);
    assertTrue(e.contains("points = [[0.0, 1.0, 2.0]]\nvalues = [1.0, 2.0, 5.0]\ninterp = [cubicspline]"), e);
    // defineinv adds an inverse function whose points and values are those of the function,
    // swapped.
    assertTrue(e.contains("name = [comp1.interpolation1_inv]\npoints = [[1.0, 2.0, 5.0]]\nvalues = [0.0, 1.0, 2.0]"), e);
    assertEquals("interpolation1[t] from [0.0] to [2.0], argument units [null], markers [0.0, 1.0, 2.0], arguments shown, extrapolated",
        op(f).getPlotData(f).toString());
    // The values 1, 2, 1 rise then fall, so no inverse exists and building the element syntax
    // throws.
    f.set("table", new String[][] { { "0", "1" }, { "1", "2" }, { "2", "1" } });
    assertEquals("The_inverse_only_exists_if_the_function_is_strictly_monotonic",
        assertThrows(FlException.class, () -> op(f).getElementSyntax(f)).getMessage());
  }

  @Test
  void interpolationFromFilesOfEachFormat() {
    // Setting the filename detects the file's structure and argument count, here a spreadsheet
    // with two arguments.
    PropFeature f = fn("Interpolation", "source", "file", "filename", DATA + "spreadsheet1.txt");
    assertEquals("spreadsheet", f.getString("struct"));
    assertEquals(2, f.getInt("nargs"));
    // funcs rows are name, column position pairs. The element lists names in position order, f at
    // 1 before g at 2, while the plot uses g, the first row.
    f.set("nargs", "1").set("funcs", new String[][] { { "g", "2" }, { "f", "1" } });
    String e = elem(f);
    assertTrue(e.contains("name = [comp1.f, comp1.g]") && e.contains("positions = [1, 2]") && e.contains("nargs = 1"), e);
    assertEquals("g[x] from [0.0] to [3.0], argument units [null], markers [0.0, 1.0, 2.0, 3.0], arguments shown, extrapolated",
        op(f).getPlotData(f).toString());
    f.set("filename", DATA + "grid.txt");
    assertEquals("grid", f.getString("struct"));
    assertEquals("g[x, y] from [0.0, 0.0] to [2.0, 1.0], argument units [null, null], arguments shown",
        op(f).getPlotData(f).toString());
    f.set("filename", DATA + "sectionwise.txt");
    assertEquals("sectionwise", f.getString("struct"));
    assertTrue(op(f).getPlotData(f).toString().startsWith("g[x] from [0.0] to [2.0]"));
    // A name starting with a digit is refused when set, while a position of 0 is accepted by set
    // and refused only when the element syntax is built.
    assertThrows(FlException.class, () -> f.set("funcs", new String[][] { { "1f", "1" } }));
    f.set("funcs", new String[][] { { "f", "0" } });
    assertEquals("The_file_position_must_be_a_positive_integer (Position: 0), (Function_name: f)",
        assertThrows(FlException.class, () -> op(f).getElementSyntax(f)).getMessage());
  }

  @Test
  void importAndExport() throws IOException {
    PropFeature table = fn("Interpolation", "source", "file", "filename", DATA + "table.txt");
    // Importing a plain table file switches the source to table and stores its rows as strings.
    op(table).importData(table);
    assertEquals("table", table.getString("source"));
    assertEquals("[[0, 1], [1, 3], [2, 2]]", Arrays.deepToString(table.getStringMatrix("table")));

    PropFeature f = fn("Interpolation", "source", "file", "filename", DATA + "spreadsheet1.txt", "nargs", "1");
    // Importing a spreadsheet copies the file into a model resource and sets sourcetype to model,
    // so the element then reads the copy.
    op(f).importData(f);
    assertEquals("model", f.getString("sourcetype"));
    assertEquals("Spreadsheet", f.getString("importedstruct"));
    assertEquals("1D", f.getString("importeddim"));
    String copy = model.file(f.getString("modelres")).resource();
    assertEquals(Files.readString(Path.of(DATA + "spreadsheet1.txt")), Files.readString(Path.of(copy)));
    assertTrue(elem(f).contains("file = " + copy));
    Path out = dir.resolve("out.txt");
    // Exporting writes the copy's contents to out.txt and sets sourcetype back to user.
    op(f).exportData(f, out.toString());
    assertEquals(Files.readString(Path.of(copy)), Files.readString(out));
    assertEquals("user", f.getString("sourcetype"));

    PropFeature missing = fn("Interpolation", "source", "file", "filename", DATA + "none.txt");
    // Importing a missing file fails.
    assertThrows(FlException.class, () -> op(missing).importData(missing));
  }

  @Test
  void imageFromItsPixels() throws IOException {
    // This is a 2 by 1 image with a red pixel followed by a white one.
    BufferedImage img = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
    img.setRGB(0, 0, 0xFF0000);
    img.setRGB(1, 0, 0xFFFFFF);
    File png = dir.resolve("img.png").toFile();
    ImageIO.write(img, "png", png);
    PropFeature f = fn("Image", "filename", png.getPath(), "xmax", "4");
    String e = elem(f);
    // Reads the data file named on the element's file line, taking the text after file = (7
    // characters) up to the next newline.
    String data = Files.readString(Path.of(e.substring(e.indexOf("file = ") + 7, e.indexOf('\n', e.indexOf("file = ")))));
    // With xmax 4 the grid has x points 0, 1, 3 and 4. Each row holds 1/3 for the red pixel and
    // 1.0 for the white one, which fits the mean of the three channels on a 0 to 1 scale, and the
    // row repeats for the 3 y points.
    assertEquals("% Grid\n0.0 1.0 3.0 4.0\n0.0 0.5 1.0\n% Data\n"
        + "0.3333333333333333 0.3333333333333333 1.0 1.0\n".repeat(3), data);
    assertEquals("image1[x, y] from [0.0, 0.0] to [4.0, 1.0], arguments shown, resolution 8", op(f).getPlotData(f).toString());
    // Under manual scaling, r and b become the channel functions ___0 and ___2, while q names no
    // channel and fails.
    f.set("scaling", "manual").set("manualexpr", "r-b");
    assertTrue(elem(f).contains("expr = (comp1.image1___0(x, y))-(comp1.image1___2(x, y))"), elem(f));
    f.set("manualexpr", "r*q");
    assertThrows(FlException.class, () -> op(f).getElementSyntax(f));
  }

  /** A USGS DEM header: south-east corner 37 30' N 122 W, in arc-seconds. */
  private Path dem(String name, int length) throws IOException {
    // The header starts as 1024 spaces so that unset fields are blank. Only the first length
    // characters are written, so a short length cuts the header.
    char[] a = new char[1024];
    Arrays.fill(a, ' ');
    put(a, 0, "TESTCELL");
    put(a, 109, "-122 0  0.000  3730  0.000");
    put(a, 528, "     3");
    // The corners are in arc-seconds as the header comment says: -439200/3600 = -122 and
    // 135000/3600 = 37.5. The fourth pair is therefore the 37 30' N, 122 W corner that the
    // elevation test expects.
    double[][] corners = { { -441000, 135000 }, { -441000, 135900 }, { -439200, 135900 }, { -439200, 135000 } };
    for (int i = 0; i < 4; i++)
      for (int j = 0; j < 2; j++)
        put(a, 546 + i * 48 + j * 24, String.format("%24s", String.format("%.15E", corners[i][j]).replace('E', 'D')));
    Path p = dir.resolve(name);
    Files.writeString(p, new String(a, 0, length));
    return p;
  }

  private static void put(char[] a, int pos, String s) {
    // Copies s over a starting at pos, and a string reaching past the end of the array throws.
    s.getChars(0, s.length(), a, pos);
  }

  @Test
  void elevationFromADemFileGivenRelativeToTheModel() throws IOException {
    dem("test.dem", 1024);
    // With the model file in dir, the relative name test.dem resolves to dir/test.dem.
    model.setFilePath(dir.resolve("model.mph").toString());
    PropFeature f = fn("Elevation", "filename", "test.dem");
    assertEquals("on", f.getString("gotfile"));
    assertEquals("37\u00b0 30' 0\" N   122\u00b0 0' 0\" W", f.getString("secorner"));
    assertTrue(elem(f).contains("file = " + dir.resolve("test.dem")));
    assertTrue(op(f).getPlotData(f).toString().startsWith("elevation1[x, y] from [0.0, 0.0] to [44029.0199"));
    // Importing reads the cell name from the header and marks the data as held by the model.
    op(f).importData(f);
    assertEquals("TESTCELL", f.getString("cellname"));
    assertEquals("model", f.getString("sourcetype"));

    // 500 characters end before the corner fields at 546, so the header counts as not read and
    // plotting reports a corrupt file.
    dem("short.dem", 500);
    PropFeature shortHeader = fn("Elevation", "filename", "short.dem");
    assertEquals("off", shortHeader.getString("gotfile"));
    assertTrue(assertThrows(FlException.class, () -> op(shortHeader).getPlotData(shortHeader)).getMessage()
        .startsWith("DEM_file_is_corrupt"));
  }

  @Test
  void externalFunction() {
    // funcs rows are a name followed by space-separated arguments, and ders rows are function,
    // argument, derivative. So myf gets 2*x for x and 0 for y, and myg gets 0.
    PropFeature f = fn("External", "path", "/opt/lib/libf.so", "funcs", "myf,x y;myg,t", "ders", "myf,x,2*x",
        "plotargs", "0,1;0,2");
    assertTrue(elem(f).contains("names = [myf, myg]\nargs = [[x, y], [t]]\ndexpr = [[2*x, 0], [0]]"), elem(f));
    assertEquals("myf[x, y] from [0.0, 0.0] to [1.0, 2.0], arguments shown", op(f).getPlotData(f).toString());
    // An empty library path fails when the element is built.
    f.set("path", "");
    assertThrows(FlException.class, () -> op(f).getElementSyntax(f));
  }

  @Test
  void spaceCoordinatesSwitchIsOnOrOff() {
    // defvars accepts only on and off.
    PropFeature f = fn("Interpolation", "defvars", "on", "table", "0,1;1,2");
    assertTrue(f.getBoolean("defvars"));
    assertThrows(FlException.class, () -> f.set("defvars", "a"));
  }
}

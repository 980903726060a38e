/*
 * Checks both directions between a material's properties and its appearance specification string:
 * getAppearance builds the string and setAppearance parses one back. JUnit makes a new instance
 * per test, so each test starts from a fresh material.
 */
package com.zentaria.core.material;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zentaria.model.internal.Material;
import com.zentaria.model.internal.Model;
import com.zentaria.model.matlib.IMaterialOperation;
import com.zentaria.util.exceptions.FlException;
import org.junit.jupiter.api.Test;

class MaterialAppearancesTest {
  private final Material mat = (Material) new Model().material().create("mat1", "Common");
  private final IMaterialOperation<?> op = (IMaterialOperation<?>) mat.getOperation();

  @Test
  void customFamilyStartsFromLastFamilyAndBuildsTheSpecification() {
    // Custom keeps the colour triples of the family set just before it, gold here, while lighting
    // and shininess come from the later settings.
    mat.set("family", "gold").set("family", "custom").set("lighting", "phong").set("shininess", 20);
    assertEquals("PHONG SHININESS 20.0 AMBIENT 209 111 10 DIFFUSE 255 210 34 SPECULAR 255 255 253 ALPHA 1.0",
        op.getAppearance(mat));
    // Picking a named family again replaces the whole specification, dropping the Phong settings.
    mat.set("family", "steel");
    assertEquals("METAL SPECULAR 250 250 250 DIFFUSE 250 250 250 AMBIENT 150 150 150 FRESNEL 0.99 ROUGHNESS 0.07",
        op.getAppearance(mat));
  }

  @Test
  void namedColourCopiesItsRgbAndCustomKeepsTheUsersValues() {
    // A named colour's RGB, on a 0..1 scale, is copied into customspecular.
    mat.set("specular", "red");
    assertArrayEquals(new double[] { 1, 0, 0 }, mat.getDoubleArray("customspecular"));
    mat.set("specular", "custom").set("customspecular", new double[] { 0.1, 0.2, 0.3 });
    assertArrayEquals(new double[] { 0.1, 0.2, 0.3 }, mat.getDoubleArray("customspecular"));
  }

  @Test
  void specificationParsingRules() {
    // The lower-case result shows that family names match regardless of case.
    op.setAppearance(mat, "Water");
    assertEquals("water", mat.getString("family"));

    // Tokens after a family name give a custom family seeded from GOLD. Colours are read on a
    // 0..255 scale, so 51 102 0 becomes 0.2, 0.4, 0, and giving NOISEFREQ also turns noise on.
    op.setAppearance(mat, "GOLD SPECULAR 51 102 0 ALPHA 0.5 NOISEFREQ 2");
    assertEquals("custom", mat.getString("family"));
    assertEquals("cooktorrance", mat.getString("lighting"));
    assertEquals(0.9, mat.getDouble("fresnel"));
    assertArrayEquals(new double[] { 255 / 255.0, 210 / 255.0, 34 / 255.0 }, mat.getDoubleArray("customdiffuse"));
    assertEquals("custom", mat.getString("specular"));
    assertArrayEquals(new double[] { 0.2, 0.4, 0 }, mat.getDoubleArray("customspecular"));
    assertEquals(0.5, mat.getDouble("alpha"));
    assertEquals("on", mat.getString("noise"));
    assertEquals(2.0, mat.getDouble("noisefreq"));

    FlException e = assertThrows(FlException.class, () -> op.setAppearance(mat, "PHONG SPARKLE 3"));
    assertEquals("Internal material error: Bad token SPARKLE", e.getMessage());
  }
}

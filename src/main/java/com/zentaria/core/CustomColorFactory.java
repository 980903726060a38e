/*
 * Builds a choice property whose levels are "custom", the caller's predefined names and the base
 * color names. It attaches a three-value RGB array property, registered under the "custom" level.
 * A side effect copies the RGB of a picked base color into that array, so the array follows the
 * last base color chosen. Picking "custom" or a predefined name leaves the array as it is.
 */
package com.zentaria.core;

import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.operations.OneToOneEffect;
import com.zentaria.nativeutil.properties.IAnnotation;
import com.zentaria.nativeutil.properties.Property;
import com.zentaria.nativeutil.properties.ValueRange;
import com.zentaria.nativeutil.properties.BoundedShape;
import com.zentaria.nativeutil.properties.ChoiceProp;
import com.zentaria.nativeutil.properties.DoubleArrayProp;
import com.zentaria.util.classes.FlStringList;
import com.zentaria.util.methods.CsColor;

public class CustomColorFactory 
{
	public static ChoiceProp createCustomColorProperty(final PropFeature feature, final String propName, final String propLabel, final String defVal,
			final String[] predefinedNames, final String[] customColorNames) 
	{
        // Level keys and display names are added in the same order (custom, predefined, base), so
        // index i of one pairs with index i of the other; this holds only when predefinedNames and
        // customColorNames have equal length.
        FlStringList levels = new FlStringList();
        levels.add("custom");
        levels.addAll(predefinedNames);
        levels.addAll(CsColor.baseColorNames);
        
        FlStringList names = new FlStringList();
        names.add("Custom");
        names.addAll( customColorNames );
        names.addAll( CsColor.baseColorDescs );
        
        
        // Predefined colors
    	ChoiceProp rawProp = new ChoiceProp(propName, propLabel, defVal, levels.toArray(), names.toArray());
        rawProp.annotate().setCompact();
        
        // Custom color
        ValueRange rgb01 = new ValueRange(0.0, 1.0);
        // Black is the default custom color unless defVal is a base color name, in which case that
        // color's RGB seeds the array.
        double[] defCustom= new double[] { 0.0, 0.0, 0.0 };
        
        if(com.zentaria.util.methods.ArrayUtil.contains(CsColor.baseColorNames, defVal))
        {
        	float[] color = CsColor.getColor( defVal ).getRGBComponents();
        	defCustom= new double[] { color[0], color[1], color[2] };
        }
        
        // The name is "custom" prefixed to propName, and the side effect below writes to this same
        // name, so the two must change together; the shape fixes exactly three values, each within
        // 0..1.
        DoubleArrayProp rgb = new DoubleArrayProp("custom" + propName, "Custom_color", defCustom, new BoundedShape(3, 3, rgb01));
        rgb.annotate().setWidgetType(IAnnotation.WidgetType.COLOR);
        rgb.annotate().setCompact();
        rawProp.registerProp("custom", rgb);
        rawProp.addSideEffect(new OneToOneEffect(feature) 
        {
            public void activate(final Property changed) 
            {
                final String selection = changed.getString();
                // Only base color names get past this test, so getColor is only ever asked for a
                // base color.
                if (!"custom".equals(selection) && !com.zentaria.util.methods.ArrayUtil.contains(predefinedNames, selection)) 
                {
                	float[] color = CsColor.getColor( selection ).getRGBComponents();
                    double[] custom= new double[] { color[0], color[1], color[2] };
                    feature.set("custom" + propName, custom);
                }
            }
        });
        return rawProp;
	}
}

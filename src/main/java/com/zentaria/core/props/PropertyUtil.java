/*
 * Static helpers for writing values into feature properties by type, copying a property between
 * features, and resolving relative file paths. copyProperty reads the source value with the getter
 * matching the property type and passes it through setPropertyValue, which picks a setter from
 * both the declared type and the runtime class of the value.
 */
package com.zentaria.core.props;

import com.zentaria.model.internal.ModelEntity;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.nativeutil.properties.Property;
import com.zentaria.util.classes.FlStringList;

import java.io.File;
import java.util.ArrayList;

public class PropertyUtil
{
  /**
   * A value whose type and class match no branch is ignored without error; a String is stored as a
   * string under any declared type when no earlier branch applies.
   */
  public static void setPropertyValue(PropFeature propFeature, Property prop, Object rhs)
  {
    if (prop.getType().equals(Property.PropertyType.INTEGER) && rhs instanceof Integer)
    propFeature.set(prop.getName(), ((Integer) rhs).intValue()); 
    else if (prop.getType().equals(Property.PropertyType.DOUBLE) && rhs instanceof Double)
      propFeature.set(prop.getName(), ((Double) rhs).doubleValue());
    else if (prop.getType().equals(Property.PropertyType.REFERENCE) && rhs instanceof ModelEntity)
      propFeature.set(prop.getName(), ((ModelEntity) rhs).tag());
    else if (((prop.getType().equals(Property.PropertyType.STRING_ARRAY)) ||
      (prop.getType().equals(Property.PropertyType.REFERENCE_ARRAY))) &&
      ((rhs instanceof ArrayList)))
    {
      // Each list element is cast to ModelEntity and its tag stored, so a list of entities becomes
      // a string array of tags; the capacity is one above the list size.
      int n = ((ArrayList) rhs).size() + 1;
      FlStringList tags = new FlStringList(n);
      for (Object item : (ArrayList) rhs)
      {
        ModelEntity obj = (ModelEntity) item;
        tags.add(obj.tag());
      }
      propFeature.set(prop.getName(), tags.toArray());
    }
    else
    {
      if ((prop.getType().equals(Property.PropertyType.STRING_ARRAY)) && ((rhs instanceof String[])))
      {
        // For these two properties every dot becomes an underscore, e.g. "a.b" becomes "a_b",
        // written into the given array itself, so the caller sees the change too.
        if ((prop.getName().equals("vankavars")) ||
          (prop.getName().equals("sorvecdof")))
        {
          String[] exprs = (String[]) rhs;
          for (int i = 0; i < exprs.length; i++)
          {
            exprs[i] = exprs[i].replace(".", "_");
          }
          propFeature.set(prop.getName(), exprs);
        }
        else
        {
          propFeature.set(prop.getName(), (String[]) rhs);
        }
      }
      else if ((prop.getType().equals(Property.PropertyType.STRING_ARRAY)) && ((rhs instanceof String[][])))
      {
        // Only the first row of a two-dimensional array is stored.
        propFeature.set(prop.getName(), ((String[][])rhs)[0]);
      }
      else if ((prop.getType().equals(Property.PropertyType.BOOLEAN)) && ((rhs instanceof Boolean)))
      {
        propFeature.set(prop.getName(), ((Boolean) rhs).booleanValue());
      }
      else if ((rhs instanceof String))
      {
        propFeature.set(prop.getName(), (String) rhs);
      }
    }
  }

  public static void copyProperty(PropFeature propFeatureCopyTo, PropFeature propFeatureCopyFrom, String name)
  {
    Property prop = propFeatureCopyFrom.getOperation().getPropSet().getFromAllProperty(name);
    // EXPRESSION, STRING, NAME and TEXT values are all read as strings and stored through the
    // plain string branch; types not listed here are not copied.
    if (prop.getType().equals(Property.PropertyType.INTEGER))
      setPropertyValue(propFeatureCopyTo, prop, Integer.valueOf(propFeatureCopyFrom.getInt(name)));
    else if (prop.getType().equals(Property.PropertyType.DOUBLE))
      setPropertyValue(propFeatureCopyTo, prop, Double.valueOf(propFeatureCopyFrom.getDouble(name)));
    else if (prop.getType().equals(Property.PropertyType.EXPRESSION))
      setPropertyValue(propFeatureCopyTo, prop, propFeatureCopyFrom.getString(name));
    else if (prop.getType().equals(Property.PropertyType.STRING))
      setPropertyValue(propFeatureCopyTo, prop, propFeatureCopyFrom.getString(name));
    else if (prop.getType().equals(Property.PropertyType.NAME))
      setPropertyValue(propFeatureCopyTo, prop, propFeatureCopyFrom.getString(name));
    else if (prop.getType().equals(Property.PropertyType.REFERENCE))
      setPropertyValue(propFeatureCopyTo, prop, propFeatureCopyFrom.getReference(name));
    else if (prop.getType().equals(Property.PropertyType.REFERENCE_ARRAY))
      setPropertyValue(propFeatureCopyTo, prop, propFeatureCopyFrom.getReferenceArray(name));
    else if (prop.getType().equals(Property.PropertyType.STRING_ARRAY))
      setPropertyValue(propFeatureCopyTo, prop, propFeatureCopyFrom.getStringArray(name));
    else if (prop.getType().equals(Property.PropertyType.BOOLEAN))
      setPropertyValue(propFeatureCopyTo, prop, Boolean.valueOf(propFeatureCopyFrom.getBoolean(name)));
    else if (prop.getType().equals(Property.PropertyType.TEXT)) {
      setPropertyValue(propFeatureCopyTo, prop, propFeatureCopyFrom.getString(name));
    }
  }

  /**
   * A relative path is resolved against the folder of the model file, e.g. model "/work/run/m1"
   * and "data/in.txt" give "/work/run/data/in.txt"; absolute paths, and models with an empty file
   * path, leave f unchanged.
   */
  public static File resolveFile(PropFeature propFeature, File f)
  {
    if (!f.isAbsolute())
    {
      String modelPath = propFeature.getModel().getFilePath();
      if (modelPath.length() > 0)
      {
        f = new File(new File(modelPath).getParent(), f.getPath());
      }
    }
    return f;
  }
}

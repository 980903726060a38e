/*
 * Limits a feature reference to probes in the entity list that are not tied to a probe tag,
 * meaning they lack a probetag property or have it set to "none".
 */
package com.zentaria.core.props;

import com.zentaria.core.FeatureReferenceCheck;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.PropFeatureList;

import java.util.ArrayList;

public class ProbeList extends FeatureReferenceCheck
{
  public ProbeList(PropFeature source, PropFeatureList entityList, String defaultValue)
  {
    super(source, entityList, defaultValue);
  }

  public String[] getAllowedValues()
  {
    ArrayList alist = new ArrayList();
    // A missing entity list yields an empty array.
    if (resolveEntityList() != null)
    {
      for (PropFeature probe : (PropFeatureList)resolveEntityList()) {
        if ((!probe.hasProperty("probetag")) || (probe.getString("probetag").equals("none")))
          alist.add(probe.tag());
      }
    }
    return (String[])alist.toArray(new String[alist.size()]);
  }
}

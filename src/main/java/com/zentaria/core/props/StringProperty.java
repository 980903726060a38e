/*
 * Converter-aware property check that reads one named string property of its feature, giving an
 * empty string when the feature lacks that property.
 */
package com.zentaria.core.props;

import com.zentaria.model.internal.PropFeature;
import com.zentaria.nativeutil.properties.ConverterPropCheck;
import com.zentaria.util.interfaces.IUnitConverter;

public class StringProperty extends ConverterPropCheck
{
  private final PropFeature feature;
  private final String propName;

  public StringProperty(IUnitConverter conv, PropFeature feature, String propName)
  {
    super(conv, feature);
    this.feature = feature;
    this.propName = propName;
  }

  public String getPropValue()
  {
    return this.feature.hasProperty(this.propName) ? feature.getString(this.propName) : "";
  }
}

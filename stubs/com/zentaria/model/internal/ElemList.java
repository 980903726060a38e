// Stand-in for the host program's list of elements of a model.
package com.zentaria.model.internal;

import com.zentaria.model.element.Element;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ElemList {
  private final Map<String, Element> elements = new LinkedHashMap<>();
  private Model model;

  public void setModel(Model model) {
    this.model = model;
  }

  public void setModelRef(Model model) {
    this.model = model;
  }

  /** A new element of the given kind. */
  public Element create(String tag, String type) {
    Element e = new Element();
    e.set("elem", new String[] { type });
    e.src().setModel(model);
    elements.put(tag, e);
    return e;
  }

  /** A new source entry. */
  public ElemFeature create(String tag) {
    ElemFeature e = new ElemFeature(model);
    elements.put(tag, e);
    return e;
  }

  public String uniquetag(String prefix) {
    int n = 1;
    while (elements.containsKey(prefix + n))
      n++;
    return prefix + n;
  }

  public List<Element> getActiveList() {
    return new ArrayList<>(elements.values());
  }
}

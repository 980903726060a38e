// Stand-in for the host program's table property: a row for each entity of its check's list, the entity tags
// as its value, and columns whose values are pairs (tag, value) a row. The rows follow the list: an entity
// added gets a row with the columns' defaults, one removed loses its row, one renamed is renamed in the rows.
package com.zentaria.model.operations;

import com.zentaria.model.internal.ModelEntity;
import com.zentaria.model.internal.ModelEntityList;
import com.zentaria.model.internal.PropFeature;
import com.zentaria.model.internal.events.LIST_EVENT_TYPES;
import com.zentaria.nativeutil.properties.Property;

import java.util.ArrayList;
import java.util.List;

public class ReferenceGroupProp extends Property {
  private final List<Property> columns = new ArrayList<>();

  public ReferenceGroupProp(String name, String label, ReferencePropCheck check, boolean flag) {
    super(name, label, new String[0], check);
  }

  public void registerProp(Property column) {
    columns.add(column);
    column.setGroup(this::rows);
    registerProp("", column);
  }

  private ModelEntityList<?> list() {
    return ((ReferencePropCheck) getCheck()).resolveEntityList();
  }

  @Override
  protected Object initialValue() {
    return list().tags();
  }

  /** The value of a column: its default in a row for each entity. */
  private Object rows(Object columnDefault) {
    List<String> pairs = new ArrayList<>();
    for (String tag : list().tags()) {
      pairs.add(tag);
      pairs.add((String) columnDefault);
    }
    return pairs.toArray(new String[0]);
  }

  @Override
  public void attach(PropFeature feature) {
    super.attach(feature);
    feature.getModel().getModelEventManager().watch(list(), (type, entity, oldTag) -> {
      List<String> tags = new ArrayList<>(List.of(feature.getStringArray(getName())));
      if (type == LIST_EVENT_TYPES.ADD) {
        tags.add(entity.tag());
        for (Property c : columns) {
          List<String> pairs = new ArrayList<>(List.of(feature.getStringArray(c.getName())));
          pairs.add(entity.tag());
          pairs.add((String) c.getDefault());
          feature.set(c.getName(), pairs.toArray(new String[0]));
        }
      } else if (type == LIST_EVENT_TYPES.REMOVE) {
        tags.remove(entity.tag());
        for (Property c : columns) {
          List<String> pairs = new ArrayList<>(List.of(feature.getStringArray(c.getName())));
          int i = pairs.indexOf(entity.tag());
          if (i >= 0 && i % 2 == 0) {
            pairs.remove(i);
            pairs.remove(i);
          }
          feature.set(c.getName(), pairs.toArray(new String[0]));
        }
      } else {
        tags.replaceAll(t -> t.equals(oldTag) ? entity.tag() : t);
        for (Property c : columns) {
          String[] pairs = feature.getStringArray(c.getName()).clone();
          for (int i = 0; i < pairs.length; i += 2)
            pairs[i] = pairs[i].equals(oldTag) ? entity.tag() : pairs[i];
          feature.set(c.getName(), pairs);
        }
      }
      feature.set(getName(), tags.toArray(new String[0]));
    });
  }
}

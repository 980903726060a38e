// Stand-in for the host program's extra display information of a property.
package com.zentaria.nativeutil.properties;

public interface PropAnnotationInfo {
  /** Gives the label shown for the property in place of its own. */
  interface LabelProvider extends PropAnnotationInfo {
    String getLabel();
  }

  class SliderInfo implements PropAnnotationInfo {
    private final double min;
    private final double max;
    private final double step;
    private final boolean showValue;

    public SliderInfo(double min, double max, double step, boolean showValue) {
      this.min = min;
      this.max = max;
      this.step = step;
      this.showValue = showValue;
    }
  }

  enum BrowseOperation { OPEN, SAVE }

  /** Gives a description of the property's values. */
  interface DescriptionProvider extends PropAnnotationInfo {
    String getDescription();
  }

  /** Tells when the property can't be changed. */
  interface DisableCondition extends PropAnnotationInfo {
    boolean isDisabled();
  }

  /** The cells of a table property. */
  interface TableInfo extends PropAnnotationInfo {
    int[] getSpan(int row1, int row2);

    String[][] getCellTexts();

    String[] getDescriptions();
  }

  /** The columns of a table of a group property and the properties they show. */
  class TableModel implements PropAnnotationInfo {
    private final String[] columns;
    private final java.util.Map<String, int[]> propColumns = new java.util.LinkedHashMap<>();
    private int height;
    private int[] widths;
    private boolean[] editable;
    private boolean[] resizable;
    private boolean[] sortable;
    private boolean[] combo;
    private boolean[] check;

    public TableModel(String[] columns) {
      this.columns = columns;
    }

    public void setHeight(int height) {
      this.height = height;
    }

    public void setColumnWidths(int[] widths) {
      this.widths = widths;
    }

    public void setEditable(boolean[] editable) {
      this.editable = editable;
    }

    public void setResizable(boolean[] resizable) {
      this.resizable = resizable;
    }

    public void setSortable(boolean[] sortable) {
      this.sortable = sortable;
    }

    public void setComboColumns(boolean[] combo) {
      this.combo = combo;
    }

    public void setCheckColumns(boolean[] check) {
      this.check = check;
    }

    public void setColumns(String property, int[] columns) {
      propColumns.put(property, columns);
    }
  }

  /** The columns of a table property and what may be done with its rows. */
  class TableAnnotation implements PropAnnotationInfo {
    private final String[] columns;
    private int width;
    private int[] columnWidths;
    private int[] columnIndices;
    private boolean[] editable;
    private boolean[] expressions;
    private boolean addRows;
    private boolean deleteRows;
    private boolean importRows;

    public TableAnnotation(String[] columns) {
      this.columns = columns;
    }

    public TableAnnotation setWidth(int width) {
      this.width = width;
      return this;
    }

    public TableAnnotation setColumnWidths(int[] columnWidths) {
      this.columnWidths = columnWidths;
      return this;
    }

    public TableAnnotation setColumnIndices(int[] columnIndices) {
      this.columnIndices = columnIndices;
      return this;
    }

    public TableAnnotation setEditableColumns(boolean[] editable) {
      this.editable = editable;
      return this;
    }

    public TableAnnotation setExpressionColumns(boolean[] expressions) {
      this.expressions = expressions;
      return this;
    }

    public TableAnnotation allowAddRows() {
      addRows = true;
      return this;
    }

    public TableAnnotation allowDeleteRows() {
      deleteRows = true;
      return this;
    }

    public TableAnnotation allowImport() {
      importRows = true;
      return this;
    }
  }
}

/*
 * Wraps a column array; the array is kept as given, not copied.
 */
package LordeFen;

class ColumnSet {
  private final ColumnDefinition[] columns;

  public ColumnSet(ColumnDefinition[] columns) {
    this.columns = columns;
  }

  public ColumnDefinition[] getColumns() {
    return columns;
  }
}

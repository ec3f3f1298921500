package LordeFen;

// The table a statement writes to (QueryDescriptor.getTableRef()).
class TableRef {
  private final NamedTable table;

  /**
   * The table is stored as given, with no null check.
   */
  public TableRef(NamedTable table) {
    this.table = table;
  }

  public NamedTable getTable() {
    return table;
  }
}

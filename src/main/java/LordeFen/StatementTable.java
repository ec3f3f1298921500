package LordeFen;

// The table a statement reads, with the statement's WHERE condition on it.
class StatementTable {
  private final IdentifierQuoter table;
  private final Condition where;

  StatementTable(IdentifierQuoter table, Condition where) {
    this.table = table;
    this.where = where;
  }

  public String getSchema() {
    return table.getSchema();
  }

  // The table's own name, not its alias.
  public String getName() {
    return table.getTableName();
  }

  public void accept(ObjectNameParser visitor) {
    if (where != null) {
      visitor.visit(where);
    }
  }
}

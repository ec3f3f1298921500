package LordeFen;

// A statement as the caller parsed it: its SQL text (null when only its tree is given) and its tree.
class ParsedStatement {
  private final String sql;
  private final StatementNode node;

  public ParsedStatement(String sql, StatementNode node) {
    this.sql = sql;
    this.node = node;
  }

  public String getSql() {
    return sql;
  }

  public StatementNode getNode() {
    return node;
  }

  // The table it reads (its FROM), or null.
  public StatementTable getTable() {
    return node == null || node.getFrom() == null ? null : new StatementTable(node.getFrom(), node.getWhere());
  }

  // The SQL text: as given, else the tree written as MySQL.
  public String getText() {
    return sql != null ? sql : DialectRegistry.get("MySQL").format(node);
  }
}

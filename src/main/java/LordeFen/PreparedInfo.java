package LordeFen;

// A server-side prepared statement (COM_STMT_PREPARE): its id and its result columns.
class PreparedInfo {
  private final int statementId;
  private final ColumnDefinition[] columns;

  public PreparedInfo(int statementId, ColumnDefinition[] columns) {
    this.statementId = statementId;
    this.columns = columns;
  }

  public int getStatementId() {
    return statementId;
  }

  public ColumnDefinition[] getColumns() {
    return columns;
  }
}

/*
 * Holds the immutable result of a write: the affected-row count, and optionally the written
 * table's columns and the last insert id, both null when the one-argument constructor is used.
 */
package LordeFen;

class UpdateResult implements QueryResult {
  private final int updateCount;
  private final ColumnSet columns;
  private final String lastInsertId;

  public UpdateResult(int updateCount) {
    this(updateCount, null, null);
  }

  public UpdateResult(int updateCount, ColumnSet columns, String lastInsertId) {
    this.updateCount = updateCount;
    this.columns = columns;
    this.lastInsertId = lastInsertId;
  }

  public int getUpdateCount() {
    return updateCount;
  }

  // the columns of the table written to, for the generated key
  public ColumnSet getColumns() {
    return columns;
  }

  public String getLastInsertId() {
    return lastInsertId;
  }
}

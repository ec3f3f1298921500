package LordeFen;

import java.util.List;

// The result of a system query or command: its columns and rows, and how many rows it gave or changed.
class ExecutionResult {
  private final ResultRow[] columns;
  private final List<Object[]> rows;
  private final int affectedCount;

  public ExecutionResult(ResultRow[] columns, List<Object[]> rows, int affectedCount) {
    this.columns = columns;
    this.rows = rows;
    this.affectedCount = affectedCount;
  }

  public ResultRow[] getColumns() {
    return columns;
  }

  public List<Object[]> getRows() {
    return rows;
  }

  public int getAffectedCount() {
    return affectedCount;
  }
}

/*
 * Executes a batch set by set; a failing set does not stop the rest, and its update count becomes
 * -3 with its exception kept at the same index.
 */
package LordeFen;

import java.util.List;

// Runs the statement once per parameter set.
class PlainBatchEntry extends BatchEntry {
  public PlainBatchEntry(MysqlStatement statement, QueryDescriptor descriptor) {
    super(statement, descriptor);
  }

  @Override
  protected void execute(List<ParameterValues> sets) {
    MysqlStatement stmt = getStatement();
    for (int i = 0; i < sets.size(); i++) {
      try {
        stmt.clearParameters();
        MySqlDataContext.bindStatementParams(stmt, sets.get(i));
        updateCounts[i] = executeOnce();
      } catch (Exception e) {
        updateCounts[i] = -3;
        errors[i] = e;
      }
    }
  }
}

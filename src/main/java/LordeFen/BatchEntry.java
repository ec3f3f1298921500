package LordeFen;

import java.util.ArrayList;
import java.util.List;

// One statement of a batch with its parameter sets; runs them when their results are first asked for.
abstract class BatchEntry {
  private final MysqlStatement statement;
  private final QueryDescriptor descriptor;
  private final List<ParameterValues> parameterSets = new ArrayList<ParameterValues>();
  private boolean databaseIsSchema;
  protected int[] updateCounts;
  protected Exception[] errors;
  protected final List<String> insertIds = new ArrayList<String>();

  protected BatchEntry(MysqlStatement statement, QueryDescriptor descriptor) {
    this.statement = statement;
    this.descriptor = descriptor;
  }

  public MysqlStatement getStatement() {
    return statement;
  }

  public QueryDescriptor getDescriptor() {
    return descriptor;
  }

  public void setDatabaseIsSchema(boolean databaseIsSchema) {
    this.databaseIsSchema = databaseIsSchema;
  }

  public void addParameters(ParameterValues parameters) {
    parameterSets.add(parameters);
    // Earlier results are dropped, so the next read runs every set again.
    updateCounts = null;
  }

  public int getCount() {
    return parameterSets.size();
  }

  public int getUpdateCount(int index) {
    run();
    // index runs from 0 to getCount() - 1.
    return updateCounts[index];
  }

  public Exception getError(int index) {
    run();
    return errors[index];
  }

  // The auto-increment values the executed rows generated.
  public List<String> getInsertIds() {
    run();
    return insertIds;
  }

  /**
   * updateCounts == null means "not yet run". The arrays are sized before execute so subclasses
   * fill them by index. insertIds is cleared so a rerun does not append to old keys.
   */
  private void run() {
    if (updateCounts == null) {
      updateCounts = new int[parameterSets.size()];
      errors = new Exception[parameterSets.size()];
      insertIds.clear();
      execute(parameterSets);
    }
  }

  protected abstract void execute(List<ParameterValues> sets);

  // Runs the statement once; returns the update count and keeps a generated key.
  protected int executeOnce() throws Exception {
    ResultSetBase resultSet = statement.executeQuery();
    try {
      Object id = resultSet.getLastInsertId();
      // An id of "0" means no key was generated and is not kept.
      if (id != null && !"0".equals(id.toString())) {
        insertIds.add(id.toString());
      }
      // The result's row index serves as the update count.
      return resultSet.getRowIndex();
    } finally {
      // Closed even when reading the id throws.
      resultSet.close();
    }
  }
}

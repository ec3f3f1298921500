/*
 * Runs statements in steps: prepare one from a request, then execute it with parameter values and
 * options, read its result or cancel it; or add entries to a batch, execute the batch, and read
 * each entry's count or error by index.
 */
package LordeFen;

interface StatementExecutor {
  QueryStatement prepareStatement(StatementRequest request) throws Exception;

  StatementResult getStatementResult(QueryStatement stmt) throws Exception;

  QueryResult executeStatement(QueryStatement stmt, ParameterValues parameterValues, int executeOptions) throws Exception;

  void cancelStatement(QueryStatement stmt) throws Exception;

  void addBatch(QueryStatement stmt, QueryDescriptor query) throws Exception;

  void addBatch(QueryStatement stmt, QueryDescriptor query, ParameterValues parameterValues) throws Exception;

  void clearBatch() throws Exception;

  int[] executeBatch() throws Exception;

  int getBatchResult(int index);

  Exception getBatchError(int index);

  int getBatchSize();
}

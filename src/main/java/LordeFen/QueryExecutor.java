/*
 * Declares a session executor's operations: reset, warnings, row limits and flushing, running
 * requests or commands into a QueryResult, and system queries whose result mode and fetch size the
 * caller picks; each method declares throws Exception.
 */
package LordeFen;

// Runs a session's queries and commands.
interface QueryExecutor {
  void reset() throws Exception;

  void clearWarnings() throws Exception;

  Command getWarnings(QueryRequest request) throws Exception;

  QueryResult getCommandResult(Command query) throws Exception;

  boolean hasPendingResults() throws Exception;

  void setMaxRows(int max) throws Exception;

  void flush() throws Exception;

  ExecutionResult executeSystemQuery(Command query, ResultMode sourceResultMode, int fetchSize) throws Exception;

  void cancel(Command query) throws Exception;

  QueryResult executeStatement(QueryRequest query) throws Exception;

  QueryResult runQuery(QueryRequest query) throws Exception;

  QueryResult runCommand(Command command) throws Exception;
}

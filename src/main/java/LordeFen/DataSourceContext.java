/*
 * Lists the connection lifecycle and transaction operations of a data source. They cover
 * connecting, testing, choosing a database, auto-commit, transactions, isolation, clearing
 * warnings and handling errors.
 */
package LordeFen;

interface DataSourceContext {
  void connect() throws Exception;

  void disconnect() throws Exception;

  void testConnection() throws Exception;

  void useDatabase(String databaseName) throws Exception;

  boolean getAutoCommit() throws Exception;

  void setAutoCommit(boolean autoCommit) throws Exception;

  void beginTransaction() throws Exception;

  void commit() throws Exception;

  void rollback() throws Exception;

  void setTransactionIsolation(int isolationLevel) throws Exception;

  void clearWarnings() throws Exception;

  void onError(Exception exception);

  boolean reconnectOnError(Exception exception);
}

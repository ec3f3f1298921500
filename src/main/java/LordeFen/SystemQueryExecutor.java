/*
 * Answers queries on information-schema and privilege tables. executeSystemQuery picks a handler
 * by the statement's table name and builds it over column definitions fetched from the metadata
 * delegate. It then runs the handler and logs the elapsed time, or the error. A statement whose
 * table has no schema goes to a SystemCommandRunner, and a statement without a table gets an empty
 * result. Most connection and metadata methods do nothing or return empty values. getTableColumns
 * goes to the delegate, and the run methods use a fresh QueryDispatcher bound to the current
 * session.
 */
package LordeFen;

import java.util.Hashtable;

/**
 * Acts as both the query executor and the connection it reports, so callers can ask it for
 * metadata and for results through one object.
 */
class SystemQueryExecutor implements QueryExecutor, SqlConnection {
   /**
    * Not final because setSession replaces it; every later getWarnings, runQuery, runCommand and
    * schema-less system query uses the replacement.
    */
   private ConnectionProperties3 session;
   private final AccessContext accessContext;
   private final HostContext host;
   /**
    * Extra handlers keyed by OperatingSystemUtil.toKey of a table name; consulted only after none
    * of the built-in table names matched, and the stored instance itself is returned, not a copy.
    */
   private final Hashtable<String, RegisteredHandler> handlers;
   private final QueryLogger logger;
   private final String logName;
   /**
    * Not set by the constructor, so setDelegate must run before getTableColumns or any built-in
    * handler branch of executeSystemQuery, which dereference it.
    */
   private MetadataDelegate delegate;

   public SystemQueryExecutor(ConnectionProperties3 session, AccessContext accessContext, HostContext host, Hashtable<String, RegisteredHandler> handlers, String logName, QueryLogger logger) {
      this.session = session;
      this.accessContext = accessContext;
      this.host = host;
      this.handlers = handlers;
      this.logName = logName;
      this.logger = logger;
   }

   @Override
   public void reset() throws Exception {
   }

   @Override
   public void clearWarnings() throws Exception {
   }

   public void setDelegate(MetadataDelegate delegate) {
      this.delegate = delegate;
   }

   @Override
   public Command getWarnings(QueryRequest request) throws Exception {
      // Only wraps the session and request in a new QueryCommand; nothing is executed here.
      return new QueryCommand(this.session, request);
   }

   @Override
   public QueryResult getCommandResult(Command query) throws Exception {
      // Always null, so callers get no result back through this path.
      return null;
   }

   @Override
   public boolean hasPendingResults() throws Exception {
      return false;
   }

   @Override
   public void setMaxRows(int max) throws Exception {
   }

   @Override
   public void flush() throws Exception {
   }

   @Override
   public ExecutionResult executeSystemQuery(Command query, ResultMode sourceResultMode, int fetchSize) throws Exception {
      QueryRequest request = query.getRequest();
      ParsedStatement parsedStatement = request.getStatement();
      // Both the parsed statement and its table must be present; otherwise the final else returns
      // an empty result instead of failing.
      if (null != parsedStatement && null != parsedStatement.getTable()) {
         if (null == parsedStatement.getTable().getSchema()) {
            // not an information schema table: run it as a regular command
            SystemCommandRunner executor = new SystemCommandRunner();
            // The cast requires the current session to also implement ConnectionSettings, or a
            // ClassCastException is thrown here.
            executor.setConnection((ConnectionSettings)this.session);
            executor.setStatement(parsedStatement);
            executor.setOption(1);
            // The runner is configured first and prepared before execute, which receives the
            // caller's result mode; fetchSize is not passed on.
            executor.prepare();
            return executor.execute(sourceResultMode);
         } else {
            String sql;
            // This text is used only in the success and failure log messages; when the statement
            // kept no raw SQL, its syntax tree is rendered with the registered MySQL dialect.
            if (request.getStatement().getSql() != null) {
               sql = request.getStatement().getSql();
            } else {
               sql = DialectRegistry.get("MySQL").format(request.getStatement().getNode());
            }

            // Taken before any handler is built, so the logged duration includes fetching column
            // definitions and handler init as well as execute.
            long startTime = System.currentTimeMillis();
            String tableName = parsedStatement.getTable().getName();
            ObjectNameParser parser = new ObjectNameParser(tableName);
            // The parser visits the table node to split out the schema and object names that some
            // handlers receive as filters, while tableName alone chooses the handler.
            parsedStatement.getTable().accept(parser);
            String schemaName = parser.getSchemaName();
            String objectName = parser.getObjectName();
            SystemTableHandler handler = null;
            // The first matching name wins. Each built-in branch fetches its column layout from
            // the delegate under the INFORMATION_SCHEMA schema pattern and wraps it with
            // ResultSetAdapter. Setters run before init, and init always comes last.
            if (OperatingSystemUtil.matches("SCHEMATA", tableName)) {
               handler = new SchemataHandler(this.host, ResultSetAdapter.wrap(this.delegate.getTableColumns(null, "INFORMATION_SCHEMA", "SCHEMATA", null)));
               handler.setStatement(parsedStatement);
               handler.init();
            } else if (OperatingSystemUtil.matches("TABLES", tableName)) {
               handler = new TablesHandler(this.host, ResultSetAdapter.wrap(this.delegate.getTableColumns(null, "INFORMATION_SCHEMA", "TABLES", null)));
               handler.setSchemaName(schemaName);
               handler.setStatement(parsedStatement);
               handler.init();
            } else if (OperatingSystemUtil.matches("VIEWS", tableName)) {
               handler = new ViewsHandler(this.host, ResultSetAdapter.wrap(this.delegate.getTableColumns(null, "INFORMATION_SCHEMA", "VIEWS", null)));
               handler.setStatement(parsedStatement);
               handler.setSchemaName(schemaName);
               handler.init();
            } else if (OperatingSystemUtil.matches("COLUMNS", tableName)) {
               handler = new ColumnsHandler(this.host, ResultSetAdapter.wrap(this.delegate.getTableColumns(null, "INFORMATION_SCHEMA", "COLUMNS", null)));
               handler.setStatement(parsedStatement);
               handler.setSchemaName(schemaName);
               handler.setObjectName(objectName);
               handler.init();
            } else if (OperatingSystemUtil.matches("TRIGGERS", tableName)) {
               // TRIGGERS, REFERENTIAL_CONSTRAINTS and the tables_priv, columns_priv and
               // procs_priv tables get an EmptyHandler built only from their column layout, with
               // no statement, filters or init.
               handler = new EmptyHandler(ResultSetAdapter.wrap(this.delegate.getTableColumns(null, "INFORMATION_SCHEMA", "TRIGGERS", null)));
            } else if (OperatingSystemUtil.matches("STATISTICS", tableName)) {
               handler = new StatisticsHandler(this.host, ResultSetAdapter.wrap(this.delegate.getTableColumns(null, "INFORMATION_SCHEMA", "STATISTICS", null)));
               handler.setSchemaName(schemaName);
               handler.setObjectName(objectName);
               handler.setStatement(parsedStatement);
               handler.init();
            } else if (OperatingSystemUtil.matches("ROUTINES", tableName)) {
               handler = new RoutinesHandler(this.host, ResultSetAdapter.wrap(this.delegate.getTableColumns(null, "INFORMATION_SCHEMA", "ROUTINES", null)));
               handler.setStatement(parsedStatement);
               handler.setSchemaName(schemaName);
               handler.init();
            } else if (OperatingSystemUtil.matches("PARAMETERS", tableName)) {
               handler = new ParametersHandler(this.host, ResultSetAdapter.wrap(this.delegate.getTableColumns(null, "INFORMATION_SCHEMA", "PARAMETERS", null)));
               handler.setStatement(parsedStatement);
               handler.setSchemaName(schemaName);
               handler.setObjectName(objectName);
               handler.init();
            } else if (OperatingSystemUtil.matches("REFERENTIAL_CONSTRAINTS", tableName)) {
               handler = new EmptyHandler(ResultSetAdapter.wrap(this.delegate.getTableColumns(null, "INFORMATION_SCHEMA", "REFERENTIAL_CONSTRAINTS", null)));
            } else if (OperatingSystemUtil.matches("KEY_COLUMN_USAGE", tableName)) {
               handler = new KeyColumnUsageHandler(this.host, ResultSetAdapter.wrap(this.delegate.getTableColumns(null, "INFORMATION_SCHEMA", "KEY_COLUMN_USAGE", null)));
               handler.setStatement(parsedStatement);
               handler.setSchemaName(schemaName);
               handler.setObjectName(objectName);
               handler.init();
            } else if (OperatingSystemUtil.matches("TABLE_CONSTRAINTS", tableName)) {
               handler = new TableConstraintsHandler(this.host, ResultSetAdapter.wrap(this.delegate.getTableColumns(null, "INFORMATION_SCHEMA", "TABLE_CONSTRAINTS", null)));
               handler.setSchemaName(schemaName);
               handler.setObjectName(objectName);
               handler.setStatement(parsedStatement);
               handler.init();
            } else if (OperatingSystemUtil.matches("User", tableName)) {
               // Built from the access context instead of the host, and given no statement or
               // init, unlike the db branch below.
               handler = new UsersHandler(this.accessContext, ResultSetAdapter.wrap(this.delegate.getTableColumns(null, "INFORMATION_SCHEMA", "User", null)));
            } else if (OperatingSystemUtil.matches("db", tableName)) {
               handler = new DatabasesHandler(this.accessContext, ResultSetAdapter.wrap(this.delegate.getTableColumns(null, "INFORMATION_SCHEMA", "db", null)));
               handler.setStatement(parsedStatement);
               handler.init();
            } else if (OperatingSystemUtil.matches("tables_priv", tableName)) {
               handler = new EmptyHandler(ResultSetAdapter.wrap(this.delegate.getTableColumns(null, "INFORMATION_SCHEMA", "tables_priv", null)));
            } else if (OperatingSystemUtil.matches("columns_priv", tableName)) {
               handler = new EmptyHandler(ResultSetAdapter.wrap(this.delegate.getTableColumns(null, "INFORMATION_SCHEMA", "columns_priv", null)));
            } else if (OperatingSystemUtil.matches("procs_priv", tableName)) {
               handler = new EmptyHandler(ResultSetAdapter.wrap(this.delegate.getTableColumns(null, "INFORMATION_SCHEMA", "procs_priv", null)));
            } else if (OperatingSystemUtil.matches("proc", tableName)) {
               handler = new ProceduresHandler(this.host, ResultSetAdapter.wrap(this.delegate.getTableColumns(null, "INFORMATION_SCHEMA", "proc", null)));
               handler.setStatement(parsedStatement);
               handler.setSchemaName(schemaName);
               handler.init();
            } else if (OperatingSystemUtil.matches("CHARACTER_SETS", tableName)) {
               // Character sets and collations take only the column layout; neither the host nor
               // any statement or filter is passed.
               handler = new CharacterSetsHandler(ResultSetAdapter.wrap(this.delegate.getTableColumns(null, "INFORMATION_SCHEMA", "CHARACTER_SETS", null)));
            } else if (OperatingSystemUtil.matches("COLLATIONS", tableName)) {
               handler = new CollationsHandler(ResultSetAdapter.wrap(this.delegate.getTableColumns(null, "INFORMATION_SCHEMA", "COLLATIONS", null)));
            } else if (this.handlers.containsKey(OperatingSystemUtil.toKey(tableName))) {
               handler = this.handlers.get(OperatingSystemUtil.toKey(tableName));
            }

            // No built-in or registered handler: the error quotes the statement's own text, or the
            // tree rendered with MySqlDialect when that text is empty.
            if (null == handler) {
               String statementText = parsedStatement.getSql();
               if (OperatingSystemUtil.isEmpty(statementText)) {
                  statementText = (new MySqlDialect()).format(parsedStatement.getNode());
               }

               throw ExceptionFactory.create(ErrorMessageBuilder.create("The SQL statement '{0}' is not supported.", statementText).code(393220).build());
            } else {
               // Set on every call, including on registered handlers, which are shared instances
               // from the map, so the latest caller's logger and name stay on them.
               handler.setLogger(this.logger);
               handler.setLogName(this.logName);

               try {
                  ExecutionResult result = handler.execute();
                  // The logger may be null, in which case the result is returned without logging.
                  // Example: a start time of 1000 and a current time of 1042 log as 42 ms.
                  if (this.logger != null) {
                     this.logger.log(2, this.logName, MessageFormatter.format("The {0} was successful: {1} affected results ({2} ms).", new Object[]{"system query [" + SqlFormatter.format(sql) + "]", result.getAffectedCount(), System.currentTimeMillis() - startTime}));
                  }

                  return result;
               } catch (Exception e) {
                  if (this.logger != null) {
                     this.logger.log(0, this.logName, MessageFormatter.format("The {0} failed. Error: {1}.", new Object[]{"system query [" + SqlFormatter.format(sql) + "]", OperatingSystemUtil.getErrorType(e) + " - " + OperatingSystemUtil.getErrorMessage(e)}));
                  }

                  // The original exception is rethrown after logging, so the caller sees the
                  // handler's own failure, not a wrapped one.
                  throw e;
               }
            }
         }
      } else {
         // An EmptyHandler over zero rows gives a result with no rows for statements that carry no
         // table.
         return (new EmptyHandler(new ResultRow[0])).execute();
      }
   }

   @Override
   public SqlConnection unwrap() throws Exception {
      // Always null: no underlying connection is exposed.
      return null;
   }

   @Override
   public void setAutoCommit(boolean autoCommit) throws Exception {
   }

   @Override
   public void setSession(ConnectionProperties3 connection) {
      // Only the field changes; objects already built from the previous session keep it.
      this.session = connection;
   }

   @Override
   public void commit() throws Exception {
   }

   @Override
   public void rollback() throws Exception {
   }

   @Override
   public void cancel(Command query) throws Exception {
   }

   @Override
   public CatalogInfo[] getCatalogs() throws Exception {
      // This and the other catalog, key, index and routine lookups return a new empty array on
      // each call, so callers iterate over nothing rather than handle null.
      return new CatalogInfo[0];
   }

   @Override
   public SchemaInfo[] getSchemas(String catalog) throws Exception {
      return new SchemaInfo[0];
   }

   @Override
   public TableInfo[] getSuperTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws Exception {
      return new TableInfo[0];
   }

   @Override
   public ColumnDefinition[] getTableColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws Exception {
      // All four arguments go to the delegate unchanged, so its column definitions are the same
      // ones the built-in handlers are built from.
      return this.delegate.getTableColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
   }

   @Override
   public PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception {
      return new PrimaryKeyInfo[0];
   }

   @Override
   public IndexInfo[] getIndexes(String catalog, String schema, String table, int unique) throws Exception {
      return new IndexInfo[0];
   }

   @Override
   public ForeignKeyInfo[] getExportedKeys(String catalog, String schema, String table) throws Exception {
      return new ForeignKeyInfo[0];
   }

   @Override
   public ForeignKeyInfo[] getImportedKeys(String catalog, String schema, String table) throws Exception {
      return new ForeignKeyInfo[0];
   }

   @Override
   public RoutineInfo[] getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws Exception {
      return new RoutineInfo[0];
   }

   @Override
   public ForeignKeyInfo[] getCrossReference(String parentCatalog, String parentSchema, String parentTable) throws Exception {
      return new ForeignKeyInfo[0];
   }

   @Override
   public RoutineInfo[] getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern) throws Exception {
      return new RoutineInfo[0];
   }

   @Override
   public void close() throws Exception {
   }

   @Override
   public void release() throws Exception {
   }

   @Override
   public QueryResult executeStatement(QueryRequest query) throws Exception {
      // The request is wrapped in a QueryCommand bound to the current session and sent through
      // runCommand, so both entry points share one dispatch path.
      return this.runCommand(new QueryCommand(this.session, query));
   }

   @Override
   public QueryResult runQuery(QueryRequest query) throws Exception {
      // A new dispatcher is created and bound to the current session on each call, so no
      // dispatcher state carries over between queries.
      QueryDispatcher executor = new QueryDispatcher();
      executor.setSession(this.session);
      return executor.execute(query);
   }

   @Override
   public QueryResult runCommand(Command command) throws Exception {
      QueryDispatcher executor = new QueryDispatcher();
      executor.setSession(this.session);
      return executor.execute(command);
   }
}

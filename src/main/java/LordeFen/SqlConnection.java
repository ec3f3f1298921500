package LordeFen;

// A session's connection: transactions and the metadata of its data source.
interface SqlConnection {
  SqlConnection unwrap() throws Exception;

  void setAutoCommit(boolean autoCommit) throws Exception;

  void setSession(ConnectionProperties3 connection);

  void commit() throws Exception;

  void rollback() throws Exception;

  CatalogInfo[] getCatalogs() throws Exception;

  SchemaInfo[] getSchemas(String catalog) throws Exception;

  TableInfo[] getSuperTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws Exception;

  ColumnDefinition[] getTableColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws Exception;

  PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception;

  IndexInfo[] getIndexes(String catalog, String schema, String table, int unique) throws Exception;

  ForeignKeyInfo[] getExportedKeys(String catalog, String schema, String table) throws Exception;

  ForeignKeyInfo[] getImportedKeys(String catalog, String schema, String table) throws Exception;

  RoutineInfo[] getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws Exception;

  ForeignKeyInfo[] getCrossReference(String parentCatalog, String parentSchema, String parentTable) throws Exception;

  RoutineInfo[] getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern) throws Exception;

  void close() throws Exception;

  void release() throws Exception;
}

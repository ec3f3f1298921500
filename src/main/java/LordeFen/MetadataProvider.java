/*
 * Describes a host's data source as arrays of info objects. Each call is made per catalog, with
 * name patterns for schemas, tables, columns and routines.
 */
package LordeFen;

interface MetadataProvider {
  CatalogInfo[] getCatalogs() throws Exception;

  SchemaInfo[] getSchemas(String catalog) throws Exception;

  TableInfo[] getTables(String catalog, String schemaPattern, String tableNamePattern, String[] tableTypes) throws Exception;

  ColumnDefinition[] getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws Exception;

  IndexInfo[] getIndexInfo(String catalog, String schemaPattern, String tableName) throws Exception;

  PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schemaPattern, String tableName) throws Exception;

  /**
   * KeyColumnUsageHandler calls this with scope 1 and with the database name as both catalog and
   * schema; the meaning of other scopes is left to the implementation.
   */
  ForeignKeyInfo[] getImportedKeys(String catalog, String schemaPattern, String tableName, int scope) throws Exception;

  RoutineInfo[] getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws Exception;

  RoutineInfo[] getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws Exception;

  ParameterInfo[] getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern) throws Exception;

  ParameterInfo[] getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern) throws Exception;
}

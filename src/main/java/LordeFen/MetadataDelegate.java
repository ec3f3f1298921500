package LordeFen;

// The host's description of the columns of its tables, system tables included.
interface MetadataDelegate {
  ColumnDefinition[] getTableColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws Exception;
}

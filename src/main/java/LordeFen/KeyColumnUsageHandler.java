/*
 * Builds the key column usage rows from the host's metadata. For each database from getDatabases
 * it adds one row per primary-key column and one per imported foreign-key column, passing
 * objectName as the table. The database name is passed as both catalog and schema, and
 * database(...) picks the schema shown from each key's catalog and schema.
 */
package LordeFen;

// INFORMATION_SCHEMA.KEY_COLUMN_USAGE: the columns of the primary and foreign keys.
class KeyColumnUsageHandler extends SystemTableHandler {
  KeyColumnUsageHandler(HostContext host, ResultRow[] columns) {
    super(host, columns);
  }

  @Override
  protected void addRows() throws Exception {
    MetadataProvider metadata = host.getMetadata();
    for (String db : getDatabases()) {
      for (PrimaryKeyInfo key : metadata.getPrimaryKeys(db, db, objectName)) {
        String schema = database(key.getCatalog(), key.getSchema());
        addRow("CONSTRAINT_CATALOG", "def", "CONSTRAINT_SCHEMA", schema, "CONSTRAINT_NAME", key.getKeyName(), "TABLE_CATALOG", "def",
            "TABLE_SCHEMA", schema, "TABLE_NAME", key.getTable(), "COLUMN_NAME", key.getColumn(), "ORDINAL_POSITION", (int) key.getKeySeq());
      }
      for (ForeignKeyInfo key : metadata.getImportedKeys(db, db, objectName, 1)) {
        String schema = database(key.getFkCatalog(), key.getFkSchema());
        // Foreign-key rows use keySeq for both ORDINAL_POSITION and POSITION_IN_UNIQUE_CONSTRAINT.
        addRow("CONSTRAINT_CATALOG", "def", "CONSTRAINT_SCHEMA", schema, "CONSTRAINT_NAME", key.getFkName(), "TABLE_CATALOG", "def",
            "TABLE_SCHEMA", schema, "TABLE_NAME", key.getFkTable(), "COLUMN_NAME", key.getFkColumn(), "ORDINAL_POSITION", (int) key.getKeySeq(),
            "POSITION_IN_UNIQUE_CONSTRAINT", (int) key.getKeySeq(), "REFERENCED_TABLE_SCHEMA", database(key.getPkCatalog(), key.getPkSchema()),
            "REFERENCED_TABLE_NAME", key.getPkTable(), "REFERENCED_COLUMN_NAME", key.getPkColumn());
      }
    }
  }
}

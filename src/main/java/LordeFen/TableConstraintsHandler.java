package LordeFen;

import java.util.HashSet;
import java.util.Set;

// INFORMATION_SCHEMA.TABLE_CONSTRAINTS: the primary keys, unique indexes and foreign keys of the tables.
class TableConstraintsHandler extends SystemTableHandler {
  private final Set<String> added = new HashSet<String>();

  TableConstraintsHandler(HostContext host, ResultRow[] columns) {
    super(host, columns);
  }

  @Override
  protected void addRows() throws Exception {
    MetadataProvider metadata = host.getMetadata();
    for (String db : getDatabases()) {
      for (PrimaryKeyInfo key : metadata.getPrimaryKeys(db, db, objectName)) {
        addConstraint(database(key.getCatalog(), key.getSchema()), key.getTable(), key.getKeyName(), "PRIMARY KEY");
      }
      for (IndexInfo index : metadata.getIndexInfo(db, db, objectName)) {
        if (index.isUnique() && !index.isPrimary()) {
          addConstraint(database(index.getCatalog(), index.getSchema()), index.getTable(), index.getIndexName(), "UNIQUE");
        }
      }
      for (ForeignKeyInfo key : metadata.getImportedKeys(db, db, objectName, 1)) {
        addConstraint(database(key.getFkCatalog(), key.getFkSchema()), key.getFkTable(), key.getFkName(), "FOREIGN KEY");
      }
    }
  }

  // One row per constraint, however many columns it has.
  private void addConstraint(String schema, String table, String name, String type) {
    if (added.add(schema + "\u0000" + table + "\u0000" + name)) {
      addRow("CONSTRAINT_CATALOG", "def", "CONSTRAINT_SCHEMA", schema, "CONSTRAINT_NAME", name, "TABLE_SCHEMA", schema, "TABLE_NAME", table,
          "CONSTRAINT_TYPE", type);
    }
  }
}

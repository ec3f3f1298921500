/*
 * Lists every table of each database from getDatabases whose name fits objectName.
 */
package LordeFen;

// INFORMATION_SCHEMA.TABLES: the tables and views of the databases.
class TablesHandler extends SystemTableHandler {
  TablesHandler(HostContext host, ResultRow[] columns) {
    super(host, columns);
  }

  @Override
  protected void addRows() throws Exception {
    for (String db : getDatabases()) {
      for (TableInfo table : host.getMetadata().getTables(db, db, objectName, null)) {
        // Only the type "VIEW" exactly gives VIEW, and any other type, null included, gives BASE
        // TABLE; TABLE_CATALOG is always "def".
        addRow("TABLE_CATALOG", "def", "TABLE_SCHEMA", database(table.getCatalog(), table.getSchema()), "TABLE_NAME", table.getName(),
            "TABLE_TYPE", "VIEW".equals(table.getType()) ? "VIEW" : "BASE TABLE", "TABLE_COMMENT", table.getRemarks());
      }
    }
  }
}

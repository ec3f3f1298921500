/*
 * Fills a system table with one row per view in each database, reporting updatability from the
 * metadata.
 */
package LordeFen;

// INFORMATION_SCHEMA.VIEWS: the views of the databases.
class ViewsHandler extends SystemTableHandler {
  ViewsHandler(HostContext host, ResultRow[] columns) {
    super(host, columns);
  }

  @Override
  protected void addRows() throws Exception {
    for (String db : getDatabases()) {
      // Each database name is passed as both catalog and schema, filtered by objectName and the
      // VIEW type.
      for (TableInfo view : host.getMetadata().getTables(db, db, objectName, new String[] {"VIEW"})) {
        // IS_UPDATABLE is YES only when the IsUpdateable attribute is exactly "true".
        addRow("TABLE_CATALOG", "def", "TABLE_SCHEMA", database(view.getCatalog(), view.getSchema()), "TABLE_NAME", view.getName(),
            "IS_UPDATABLE", "true".equals(attribute(view.getAttributes(), "IsUpdateable")) ? "YES" : "NO");
      }
    }
  }
}

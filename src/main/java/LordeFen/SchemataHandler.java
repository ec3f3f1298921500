/*
 * Adds one row per name from getDatabases, with the catalog name fixed to def.
 */
package LordeFen;

// INFORMATION_SCHEMA.SCHEMATA: the databases of the data source.
class SchemataHandler extends SystemTableHandler {
  SchemataHandler(HostContext host, ResultRow[] columns) {
    super(host, columns);
  }

  @Override
  protected void addRows() throws Exception {
    for (String name : getDatabases()) {
      addRow("CATALOG_NAME", "def", "SCHEMA_NAME", name);
    }
  }
}

/*
 * Builds one row for each index column in each database that getDatabases returns.
 */
package LordeFen;

// INFORMATION_SCHEMA.STATISTICS: the columns of the tables' indexes.
class StatisticsHandler extends SystemTableHandler {
  StatisticsHandler(HostContext host, ResultRow[] columns) {
    super(host, columns);
  }

  @Override
  protected void addRows() throws Exception {
    for (String db : getDatabases()) {
      // db is passed as both catalog and schema, so it matches whichever of the two the data
      // source uses.
      for (IndexInfo index : host.getMetadata().getIndexInfo(db, db, objectName)) {
        String schema = database(index.getCatalog(), index.getSchema());
        // NON_UNIQUE inverts isUnique, and a zero-based ordinal becomes SEQ_IN_INDEX 1; INDEX_TYPE
        // is always BTREE.
        addRow("TABLE_CATALOG", "def", "TABLE_SCHEMA", schema, "TABLE_NAME", index.getTable(), "NON_UNIQUE", index.isUnique() ? 0 : 1,
            "INDEX_SCHEMA", schema, "INDEX_NAME", index.getIndexName(), "SEQ_IN_INDEX", index.getOrdinal() + 1, "COLUMN_NAME", index.getColumnName(),
            "COLLATION", index.getDirection(), "INDEX_TYPE", "BTREE");
      }
    }
  }
}

/*
 * For each database the handler covers, lists the metadata columns that match objectName, one row
 * each. ORDINAL_POSITION is counted per table, in the order the metadata returns.
 */
package LordeFen;

import java.util.HashMap;
import java.util.Map;

// INFORMATION_SCHEMA.COLUMNS: the columns of the tables, in their order.
class ColumnsHandler extends SystemTableHandler {
  ColumnsHandler(HostContext host, ResultRow[] columns) {
    super(host, columns);
  }

  @Override
  protected void addRows() throws Exception {
    for (String db : getDatabases()) {
      // Counters restart for each database, since the same table name can appear in several.
      Map<String, Integer> positions = new HashMap<String, Integer>();
      for (ColumnDefinition column : host.getMetadata().getColumns(db, db, objectName, null)) {
        // merge returns the updated count: a table's first column gets 1, its next column 2, and
        // so on.
        int position = positions.merge(column.tableName, 1, Integer::sum);
        // TABLE_CATALOG is always def, and a negative decimals value becomes a null NUMERIC_SCALE.
        addRow("TABLE_CATALOG", "def", "TABLE_SCHEMA", db, "TABLE_NAME", column.tableName, "COLUMN_NAME", column.getName(),
            "ORDINAL_POSITION", position, "COLUMN_DEFAULT", column.getProperty("DefaultValue"), "IS_NULLABLE", column.isNotNull() ? "NO" : "YES",
            "DATA_TYPE", dataType(column.getProperty("SystemDataType")), "CHARACTER_MAXIMUM_LENGTH", column.length,
            "NUMERIC_SCALE", column.decimals < 0 ? null : column.decimals, "CHARACTER_SET_NAME", column.getProperty("other:storedcharset"),
            "COLUMN_KEY", column.isPrimaryKey() ? "PRI" : "", "EXTRA", column.isAutoIncrement() ? "auto_increment" : "");
      }
    }
  }
}

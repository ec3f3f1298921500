/*
 * One immutable row of index metadata: the table and index, one column of that index, uniqueness
 * and primary-key flags, a type code, the sort direction, the column's position and extra
 * attributes. The attributes list is stored as given, not copied, so later changes by the caller
 * show through.
 */
package LordeFen;

import java.util.List;

class IndexInfo {
  private final String catalog;
  private final String schema;
  private final String table;
  private final String indexName;
  private final String columnName;
  private final boolean unique;
  private final boolean primary;
  /**
   * An integer code whose meaning is set by the metadata source that builds the object.
   */
  private final int type;
  private final String direction;
  private final int ordinal;
  private final List<String> attributes;

  public IndexInfo(String catalog, String schema, String table, String indexName, String columnName, boolean unique, boolean primary, int type, String direction, int ordinal, List<String> attributes) {
    this.catalog = catalog;
    this.schema = schema;
    this.table = table;
    this.indexName = indexName;
    this.columnName = columnName;
    this.unique = unique;
    this.primary = primary;
    this.type = type;
    this.direction = direction;
    this.ordinal = ordinal;
    this.attributes = attributes;
  }

  public String getCatalog() {
    return catalog;
  }

  public String getSchema() {
    return schema;
  }

  public String getTable() {
    return table;
  }

  public String getIndexName() {
    return indexName;
  }

  public String getColumnName() {
    return columnName;
  }

  public boolean isUnique() {
    return unique;
  }

  public boolean isPrimary() {
    return primary;
  }

  public int getType() {
    return type;
  }

  public String getDirection() {
    return direction;
  }

  // 0-based position of the column in the index
  public int getOrdinal() {
    return ordinal;
  }

  public List<String> getAttributes() {
    return attributes;
  }
}

/*
 * An immutable record for one column of a primary key: its keySeq, key name, the catalog, schema
 * and table it belongs to, the column name and a list of attributes.
 */
package LordeFen;

import java.util.List;

class PrimaryKeyInfo {
  private final short keySeq;
  private final String keyName;
  private final String catalog;
  private final String schema;
  private final String table;
  private final String column;
  /**
   * Stored and returned as the list passed in, so changes to that list show through getAttributes.
   */
  private final List<String> attributes;

  public PrimaryKeyInfo(short keySeq, String keyName, String catalog, String schema, String table, String column, List<String> attributes) {
    this.keySeq = keySeq;
    this.keyName = keyName;
    this.catalog = catalog;
    this.schema = schema;
    this.table = table;
    this.column = column;
    this.attributes = attributes;
  }

  public short getKeySeq() {
    return keySeq;
  }

  public String getKeyName() {
    return keyName;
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

  public String getColumn() {
    return column;
  }

  public List<String> getAttributes() {
    return attributes;
  }
}

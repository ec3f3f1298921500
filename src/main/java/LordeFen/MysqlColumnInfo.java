/*
 * Adds no fields or behaviour to ColumnInfo; its constructor passes all twenty-two arguments
 * through unchanged. Instances can be used wherever a ColumnInfo is expected.
 */
package LordeFen;

import java.util.List;

public class MysqlColumnInfo extends ColumnInfo {
  public MysqlColumnInfo(int index, String catalog, String schema, String tableName, String baseTableName, String name, String baseName, int type, int providerType, int displaySize, int columnSize, int scale, boolean readOnly, boolean caseSensitive, boolean currency, boolean nullable, boolean key, boolean unique, boolean autoIncrement, String label, String remarks, List<?> properties) {
    super(index, catalog, schema, tableName, baseTableName, name, baseName, type, providerType, displaySize, columnSize, scale, readOnly, caseSensitive, currency, nullable, key, unique, autoIncrement, label, remarks, properties);
  }
}

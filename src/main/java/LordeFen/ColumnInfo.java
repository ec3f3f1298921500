package LordeFen;

import java.util.List;

// A column of a result set: its JDBC type, sizes and named properties ("IsUnsigned", "MySQLProviderType", ...).
public class ColumnInfo {
  private final String name;
  private final int type;
  private final int columnSize;
  private final int scale;
  private final List<?> properties;

  /**
   * Only name, type, column size, scale and properties are kept.
   */
  public ColumnInfo(int index, String catalog, String schema, String tableName, String baseTableName, String name, String baseName, int type, int providerType, int displaySize, int columnSize, int scale, boolean readOnly, boolean caseSensitive, boolean currency, boolean nullable, boolean key, boolean unique, boolean autoIncrement, String label, String remarks, List<?> properties) {
    this.name = name;
    this.type = type;
    this.columnSize = columnSize;
    this.scale = scale;
    this.properties = properties;
  }

  public String getName() {
    return name;
  }

  public int getType() {
    return type;
  }

  public int getColumnSize() {
    return columnSize;
  }

  // Fractional digits of temporal and decimal values.
  public int getScale() {
    return scale;
  }

  // properties holds name, value, name, value, ...
  public String getProperty(String key) {
    // Each name's string form is compared case-insensitively and the first match wins. A trailing
    // name without a value is ignored.
    for (int i = 0; properties != null && i + 1 < properties.size(); i += 2) {
      if (key.equalsIgnoreCase(String.valueOf(properties.get(i)))) {
        return OperatingSystemUtil.valueOf(properties.get(i + 1));
      }
    }
    return null;
  }
}

package LordeFen;

import java.util.List;

// A column as the protocol defines it (column-definition packet), or as the metadata queries describe it.
public class ColumnDefinition {
  int charsetId;
  int type;
  int length;
  int decimals;
  int flags;
  String schema;
  String tableName;
  String baseTableName;
  String columnName;
  String baseColumnName;
  String defaultValue;
  int dataType;
  int precision;
  List<String> properties;
  private CharsetInfo charsetInfo;

  /**
   * Filled field by field by BaseHandler.readColumnDefinition.
   */
  ColumnDefinition() {
  }

  /**
   * Only the arguments assigned here are kept.
   */
  public ColumnDefinition(int index, String catalog, String schema, String tableName, String columnName, int dataType, int providerType, int precision, int length, int scale, boolean readOnly, boolean caseSensitive, boolean currency, boolean nullable, boolean unique, boolean key, boolean autoIncrement, String remarks, String label, List<String> properties) {
    this.schema = schema;
    this.tableName = tableName;
    this.columnName = columnName;
    this.type = providerType;
    this.length = length;
    this.decimals = scale;
    this.dataType = dataType;
    this.precision = precision;
    // Built from the same bits as the protocol's column flags, so the is...() methods read both
    // kinds alike. A nullable auto-increment primary key gives 2 | 512 = 514.
    this.flags = (nullable ? 0 : 1) | (key ? 2 : 0) | (unique ? 4 : 0) | (autoIncrement ? 512 : 0);
    this.properties = properties;
  }

  public String getName() {
    return columnName;
  }

  public boolean isAutoIncrement() {
    return (flags & 512) != 0;
  }

  public boolean isNotNull() {
    return (flags & 1) != 0;
  }

  public boolean isPrimaryKey() {
    return (flags & 2) != 0;
  }

  public boolean isUniqueKey() {
    return (flags & 4) != 0;
  }

  /**
   * 16 is the BLOB flag and 32 the UNSIGNED flag.
   */
  public boolean isBlob() {
    return (flags & 16) != 0;
  }

  public boolean isUnsigned() {
    return (flags & 32) != 0;
  }

  // Binary strings carry the "binary" collation (63).
  public boolean isBinary() {
    return charsetId == 63;
  }

  public int getProviderType() {
    return type;
  }

  // properties holds name, value, name, value, ... ("SystemDataType", "DefaultValue", ...)
  public String getProperty(String key) {
    // Names match case-insensitively and the first match wins. A trailing name without a value is
    // ignored, and a null list gives null.
    for (int i = 0; properties != null && i + 1 < properties.size(); i += 2) {
      if (key.equalsIgnoreCase(properties.get(i))) {
        return properties.get(i + 1);
      }
    }
    return null;
  }

  public CharsetInfo getCharsetInfo() {
    return charsetInfo;
  }

  public void setCharsetInfo(CharsetInfo charsetInfo) {
    this.charsetInfo = charsetInfo;
  }
}

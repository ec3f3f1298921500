package LordeFen;

import java.sql.Types;

class DefaultTypeMapper implements TypeMapper {
  private final ConnectionProperties3 settings;

  DefaultTypeMapper(ConnectionProperties3 settings) {
    this.settings = settings;
  }

  @Override
  public int getDisplaySize(int type) {
    switch (type) {
      case Types.BIT:
      case Types.BOOLEAN:
        // Without settings, or without a parsable BooleanColumnSize, the size is 1.
        return settings == null ? 1 : OperatingSystemUtil.parseInt(settings.getProperty("BooleanColumnSize"), 1);
      case Types.TINYINT: return 4;
      case Types.SMALLINT: return 6;
      case Types.INTEGER: return 11;
      case Types.BIGINT: return 20;
      case Types.FLOAT:
      case Types.DOUBLE: return 22;
      case Types.REAL: return 13;
      case Types.NUMERIC:
      case Types.DECIMAL: return 40;
      case Types.DATE: return 10;
      case Types.TIME: return 8;
      case Types.TIMESTAMP: return 26;
      // Types not listed are unbounded.
      default: return Integer.MAX_VALUE;
    }
  }

  @Override
  public int getLength(int type) {
    // Digits without the sign. Types not listed fall back to their display size.
    switch (type) {
      case Types.BIT:
      case Types.BOOLEAN: return 1;
      case Types.TINYINT: return 3;
      case Types.SMALLINT: return 5;
      case Types.INTEGER: return 10;
      case Types.BIGINT: return 19;
      case Types.FLOAT:
      case Types.DOUBLE: return 15;
      case Types.REAL: return 7;
      default: return getDisplaySize(type);
    }
  }

  @Override
  public int getScale(int type) {
    return type == Types.FLOAT || type == Types.DOUBLE || type == Types.REAL ? 31 : 0;
  }
}

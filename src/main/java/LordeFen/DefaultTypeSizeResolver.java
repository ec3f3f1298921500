package LordeFen;

import java.sql.Types;
import java.util.Map;

// Precision of the fixed-size SQL types (java.sql.Types codes) as MySQL defines them.
class DefaultTypeSizeResolver implements TypeSizeResolver {
  private final Map<Integer, Integer> overrides;

  public DefaultTypeSizeResolver(Map<Integer, Integer> overrides) {
    this.overrides = overrides;
  }

  @Override
  public int getPrecision(int sqlType) {
    // An override wins over the built-in value, even for types not listed below.
    if (overrides != null && overrides.containsKey(sqlType)) {
      return overrides.get(sqlType);
    }
    switch (sqlType) {
      case Types.BOOLEAN:
      case Types.BIT:
        return 1;
      case Types.TINYINT:
        return 3;
      case Types.SMALLINT:
        return 5;
      case Types.INTEGER:
        return 10;
      case Types.BIGINT:
        return 19;
      case Types.FLOAT:
      case Types.REAL:
        return 12;
      case Types.DOUBLE:
        return 22;
      case Types.NUMERIC:
      case Types.DECIMAL:
        return 65;
      case Types.DATE:
        return 10;
      case Types.TIME:
        return 8;
      case Types.TIMESTAMP:
        // Seconds precision without a fraction, as in "yyyy-MM-dd HH:mm:ss".
        return 19;
      default:
        // Types not listed report precision 0.
        return 0;
    }
  }
}

package LordeFen;

import java.util.Map;

// Precision of the fixed-size SQL types (java.sql.Types codes) as MySQL defines them.
class DefaultTypeSizeResolver implements TypeSizeResolver {
  private final Map<Integer, Integer> overrides;

  public DefaultTypeSizeResolver(Map<Integer, Integer> overrides) {
    this.overrides = overrides;
  }

  @Override
  public int getPrecision(int sqlType) {
    if (overrides != null && overrides.containsKey(sqlType)) {
      return overrides.get(sqlType);
    }
    switch (sqlType) {
      case 16:
      case -7:
        return 1;
      case -6:
        return 3;
      case 5:
        return 5;
      case 4:
        return 10;
      case -5:
        return 19;
      case 6:
      case 7:
        return 12;
      case 8:
        return 22;
      case 2:
      case 3:
        return 65;
      case 91:
        return 10;
      case 92:
        return 8;
      case 93:
        return 19;
      default:
        return 0;
    }
  }
}

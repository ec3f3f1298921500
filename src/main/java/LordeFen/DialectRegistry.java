package LordeFen;

// The SQL dialects by name.
class DialectRegistry {
  private static final SqlDialect[] DIALECTS = {new MySqlDialect()};

  // A new instance of the dialect of that name, or null.
  public static SqlDialect get(String name) {
    for (SqlDialect dialect : DIALECTS) {
      if (dialect.getName().equalsIgnoreCase(name)) {
        return dialect.newInstance();
      }
    }
    return null;
  }
}

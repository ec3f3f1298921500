package LordeFen;

// SQL text on one line for the log.
class SqlFormatter {
  public static String format(String sql) {
    return sql == null ? null : sql.trim().replaceAll("\\s+", " ");
  }
}

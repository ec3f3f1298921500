package LordeFen;

// The MariaDB/MySQL server of the tests: -Dmysql.host/port/user/password/database or MYSQL_HOST/... (default 127.0.0.1:3306, backend/backend, backend_test).
final class TestServer {
  static final String HOST = setting("host", "127.0.0.1");
  /**
   * A port setting that is not a number throws NumberFormatException during class initialization,
   * failing every test that uses this class.
   */
  static final int PORT = Integer.parseInt(setting("port", "3306"));
  static final String USER = setting("user", "backend");
  static final String PASSWORD = setting("password", "backend");
  static final String DATABASE = setting("database", "backend_test");

  private static String setting(String name, String defaultValue) {
    // A -Dmysql.<name> property wins over the MYSQL_<NAME> variable, and the default applies only
    // when both are absent.
    String v = System.getProperty("mysql." + name, System.getenv("MYSQL_" + name.toUpperCase()));
    return v == null ? defaultValue : v;
  }

  static MysqlConnection connect(String password) throws Exception {
    ConnectionProperties3 props = new ConnectionProperties3("Server=" + HOST + ";Port=" + PORT + ";User=" + USER + ";Database=" + DATABASE);
    MysqlConnection con = new MysqlConnection(props, HOST, PORT, DATABASE, USER, password, false, null, 22, null, null, null, false);
    con.configureSession();
    return con;
  }

  static MysqlConnection connect() throws Exception {
    return connect(PASSWORD);
  }

  // The first row of a query.
  static ResultSetBase queryRow(MysqlConnection con, String sql) throws Exception {
    ResultSetBase rs = new MysqlStatement(sql, 1, con).executeQuery();
    if (!rs.readNextRow()) {
      throw new AssertionError("no row: " + sql);
    }
    // Returned positioned on the first row. An empty result throws instead.
    return rs;
  }
}

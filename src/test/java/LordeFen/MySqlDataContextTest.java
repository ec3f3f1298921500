package LordeFen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

// MySqlDataContext as the host calls it, against the test server.
class MySqlDataContextTest {
  /**
   * The password is placed last so a test can append further properties after it, as yearAsNumber
   * does.
   */
  private static MySqlDataContext open(String password) throws Exception {
    MySqlDataContext context = new MySqlDataContext(new ConnectionProperties3("Server=" + TestServer.HOST + ";Port=" + TestServer.PORT
        + ";User=" + TestServer.USER + ";Password=" + password + ";Database=" + TestServer.DATABASE));
    context.connect();
    return context;
  }

  private static QueryResult run(MySqlDataContext context, String sql, CommandType type) throws Exception {
    QueryStatement stmt = context.prepareStatement(new StatementRequest(1, new QueryDescriptor(sql, null, type)));
    return context.executeStatement(stmt, null, 0);
  }

  private static int update(MySqlDataContext context, String sql) throws Exception {
    return ((UpdateResult) run(context, sql, CommandType.UPDATE)).getUpdateCount();
  }

  // The first column of the first row.
  private static Object value(MySqlDataContext context, String sql) throws Exception {
    ResultSetBase rs = (ResultSetBase) run(context, sql, CommandType.SELECT);
    assertTrue(rs.readNextRow(), sql);
    Object value = rs.getObject(0);
    rs.close();
    return value;
  }

  private static void assertFails(String message, Executable call) {
    assertEquals(message, assertThrows(SqlException.class, call).getMessage());
  }

  @Test
  void connectsTestsAndDisconnects() throws Exception {
    MySqlDataContext context = open(TestServer.PASSWORD);
    context.testConnection();
    assertTrue(((String) value(context, "SELECT CURRENT_USER()")).startsWith(TestServer.USER + "@"));
    // A second connect on an open context fails rather than reopening.
    assertFails("The connection is already open.", context::connect);
    context.disconnect();
    assertFails("The connection is not open.", context::getAutoCommit);
    assertFails("The connection is not open.", () -> run(context, "SELECT 1", CommandType.SELECT));
    // testConnection still succeeds after disconnect, and the same context can be connected again.
    context.testConnection();
    context.connect();
    // A plain integer literal comes back as an Integer.
    assertEquals(1, value(context, "SELECT 1"));
    context.disconnect();
  }

  @Test
  void connectErrors() throws Exception {
    assertFails("The 'Server' connection property is required.", () -> new MySqlDataContext(new ConnectionProperties3("User=u")).connect());
    // The server rejects the login, and its error code and SQLSTATE reach the SqlException
    // unchanged.
    SqlException e = assertThrows(SqlException.class, () -> open("wrong-" + TestServer.PASSWORD));
    assertEquals(1045, e.getErrorCode());
    assertEquals("28000", e.getSqlState());
    assertTrue(e.getMessage().contains("Access denied"), e.getMessage());
  }

  // A quoted value may hold ';'; a password is sent as its UTF-8 bytes.
  @Test
  void quotedPasswordWithSemicolon() throws Exception {
    MySqlDataContext admin = open(TestServer.PASSWORD);
    // CREATE OR REPLACE lets the test run even if a user left over from an earlier run still
    // exists.
    update(admin, "CREATE OR REPLACE USER 'semi'@'%' IDENTIFIED BY 'pä;ss'");
    try {
      // Port comes after the quoted password, so parsing must resume after the closing quote
      // rather than split at the ';' inside it.
      MySqlDataContext context = new MySqlDataContext(new ConnectionProperties3("Server=" + TestServer.HOST + ";User=semi;Password='pä;ss';Port=" + TestServer.PORT));
      context.connect();
      assertTrue(((String) value(context, "SELECT CURRENT_USER()")).startsWith("semi@"));
      context.disconnect();
    } finally {
      // Runs even if the login fails, so the user never outlives the test.
      update(admin, "DROP USER 'semi'@'%'");
      admin.disconnect();
    }
  }

  @Test
  void transactions() throws Exception {
    MySqlDataContext context = open(TestServer.PASSWORD);
    try {
      // The table is temporary, so it is dropped with the session. InnoDB is chosen so that
      // rollback really undoes the insert.
      update(context, "CREATE TEMPORARY TABLE tx (n INT) ENGINE=InnoDB");
      assertTrue(context.getAutoCommit());
      context.setAutoCommit(false);
      assertFalse(context.getAutoCommit());
      update(context, "INSERT INTO tx VALUES (1)");
      context.rollback();
      // COUNT(*) comes back as a Long.
      assertEquals(0L, value(context, "SELECT COUNT(*) FROM tx"));
      context.setAutoCommit(true);
      // beginTransaction starts a transaction even while autocommit is on.
      context.beginTransaction();
      update(context, "INSERT INTO tx VALUES (2)");
      context.commit();
      // Coming after commit, this rollback has nothing to undo, so the row inserted above stays.
      context.rollback();
      assertEquals(1L, value(context, "SELECT COUNT(*) FROM tx"));
      // Each level code is paired with the server's name for it at the same index.
      int[] levels = {256, 4096, 65536, 1048576};
      String[] names = {"READ-UNCOMMITTED", "READ-COMMITTED", "REPEATABLE-READ", "SERIALIZABLE"};
      for (int i = 0; i < levels.length; i++) {
        context.setTransactionIsolation(levels[i]);
        assertEquals(names[i], value(context, "SELECT @@session.tx_isolation"));
      }
      // Any other code is refused; 2 is one example.
      assertFails("Feature is not supported.", () -> context.setTransactionIsolation(2));
    } finally {
      context.disconnect();
    }
  }

  @Test
  void executesStatementsAndReadsEveryRow() throws Exception {
    MySqlDataContext context = open(TestServer.PASSWORD);
    try {
      // utf8mb4 is needed to store the four-byte emoji.
      update(context, "CREATE TEMPORARY TABLE q (id INT AUTO_INCREMENT PRIMARY KEY, s VARCHAR(20), d DATE) CHARSET utf8mb4");
      UpdateResult inserted = (UpdateResult) run(context, "INSERT INTO q (s, d) VALUES ('Grüße 😀', '2024-02-29'), ('b', NULL), (NULL, NULL)", CommandType.INSERT);
      assertEquals(3, inserted.getUpdateCount());
      // For a multi-row insert the server reports the id of the first row, returned here as a
      // String.
      assertEquals("1", inserted.getLastInsertId());
      // Only rows 2 and 3 match id > 1.
      assertEquals(2, update(context, "UPDATE q SET s = 'c' WHERE id > 1"));
      ResultSetBase rs = (ResultSetBase) run(context, "SELECT id, s, d FROM q ORDER BY id", CommandType.SELECT);
      // INT reads as Integer, DATE as DateValue and NULL as null.
      Object[][] rows = {{1, "Grüße 😀", new DateValue(2024, 2, 29)}, {2, "c", null}, {3, "c", null}};
      for (Object[] row : rows) {
        assertTrue(rs.readNextRow());
        for (int c = 0; c < row.length; c++) {
          assertEquals(row[c], rs.getObject(c));
        }
        // Requested as type -5, the same INT column comes back as a Long.
        assertEquals((long) (Integer) row[0], rs.getTypedObject(0, -5));
      }
      assertFalse(rs.readNextRow());
      rs.close();
      assertEquals(1, ((UpdateResult) run(context, "DELETE FROM q WHERE id = 3", CommandType.DELETE)).getUpdateCount());
      // A syntax error maps to SQLSTATE 42000. The session stays usable, as the count below shows.
      SqlException e = assertThrows(SqlException.class, () -> run(context, "SELEC 1", CommandType.SELECT));
      assertEquals("42000", e.getSqlState());
      assertTrue(e.getMessage().contains("SQL syntax"), e.getMessage());
      assertEquals(2L, value(context, "SELECT COUNT(*) FROM q"));
    } finally {
      context.disconnect();
    }
  }

  // YearIsDateType=false reads YEAR as a number; other small integer columns keep their own types.
  @Test
  void yearAsNumber() throws Exception {
    // The property is appended after the password, which open places last.
    MySqlDataContext context = open(TestServer.PASSWORD + ";YearIsDateType=false");
    try {
      // 65535 is above the signed 16-bit maximum of 32767, so the unsigned column must not wrap.
      update(context, "CREATE TEMPORARY TABLE yn (us SMALLINT UNSIGNED, y YEAR)");
      update(context, "INSERT INTO yn VALUES (65535, 2024)");
      ResultSetBase rs = (ResultSetBase) run(context, "SELECT us, y FROM yn", CommandType.SELECT);
      assertTrue(rs.readNextRow());
      assertEquals(65535, ((Number) rs.getObject(0)).intValue());
      // Without the property, YEAR reads as a DateValue on January 1 (see MysqlProtocolTest).
      assertEquals(2024, ((Number) rs.getObject(1)).intValue());
      rs.close();
    } finally {
      context.disconnect();
    }
  }

  @Test
  void usesTheGivenDatabase() throws Exception {
    MySqlDataContext context = open(TestServer.PASSWORD);
    try {
      context.useDatabase("mysql");
      assertEquals("mysql", value(context, "SELECT DATABASE()"));
      // An empty name is refused with the server's own message.
      assertFails("No database selected", () -> context.useDatabase(""));
    } finally {
      context.disconnect();
    }
  }
}

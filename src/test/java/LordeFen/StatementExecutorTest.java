package LordeFen;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

// MySqlDataContext's StatementExecutor jobs as the host calls them, against the test server.
class StatementExecutorTest {
  /**
   * Exact text that assertFails compares; any change to the executor's wording breaks the call
   * tests.
   */
  private static final String MISMATCH = "The number of parameter names and values do not match.";

  private static MySqlDataContext open(String properties) throws Exception {
    MySqlDataContext context = new MySqlDataContext(new ConnectionProperties3("Server=" + TestServer.HOST + ";Port=" + TestServer.PORT
        + ";User=" + TestServer.USER + ";Password=" + TestServer.PASSWORD + ";Database=" + TestServer.DATABASE + ";" + properties));
    context.connect();
    return context;
  }

  /**
   * run() uses type 1; the server-prepared tests pass 2.
   */
  private static QueryStatement prepare(MySqlDataContext context, int type, QueryDescriptor query) throws Exception {
    return context.prepareStatement(new StatementRequest(type, query));
  }

  private static QueryResult run(MySqlDataContext context, QueryDescriptor query, ParameterValues values) throws Exception {
    return context.executeStatement(prepare(context, 1, query), values, 0);
  }

  private static QueryResult run(MySqlDataContext context, String sql, CommandType type, ParameterValues values) throws Exception {
    return run(context, new QueryDescriptor(sql, null, type), values);
  }

  private static int count(QueryResult result) {
    return ((UpdateResult) result).getUpdateCount();
  }

  private static QueryDescriptor call(String sql, RoutineCall routine) {
    return new QueryDescriptor(sql, null, CommandType.CALL, routine, null, null, null);
  }

  // Named values; a ParameterValue given as the value is taken as it is.
  private static ParameterValues values(Object... nameValue) {
    ParameterValues values = new ParameterValues();
    for (int i = 0; i < nameValue.length; i += 2) {
      // The given ParameterValue keeps its own name, so "r" below binds a value named "v".
      values.add(nameValue[i + 1] instanceof ParameterValue ? (ParameterValue) nameValue[i + 1] : new ParameterValue((String) nameValue[i], nameValue[i + 1]));
    }
    return values;
  }

  // The rows of the current result, as text.
  private static String rows(QueryResult result) throws Exception {
    ResultSetBase rs = (ResultSetBase) result;
    List<List<Object>> rows = new ArrayList<List<Object>>();
    while (rs.readNextRow()) {
      Object[] row = new Object[rs.getColumnCount()];
      for (int c = 0; c < row.length; c++) {
        // Byte arrays become hex so rows compare by content; a raw byte[] would print as its
        // identity.
        row[c] = rs.getObject(c) instanceof byte[] ? OperatingSystemUtil.toHex((byte[]) rs.getObject(c)) : rs.getObject(c);
      }
      rows.add(Arrays.asList(row));
    }
    return rows.toString();
  }

  private static String query(MySqlDataContext context, String sql) throws Exception {
    ResultSetBase rs = (ResultSetBase) run(context, sql, CommandType.SELECT, null);
    String rows = rows(rs);
    // Closed here so callers get plain text and leave no result open.
    rs.close();
    return rows;
  }

  private static SqlException assertFails(String message, Executable call) {
    SqlException e = assertThrows(SqlException.class, call);
    assertEquals(message, e.getMessage());
    return e;
  }

  private static void assertInterrupted(Executable call) {
    // 70100 is MySQL's interrupted-query state; both cancel and timeout report it.
    assertEquals("70100", assertThrows(SqlException.class, call).getSqlState());
  }

  @Test
  void boundParametersAndUpdateCounts() throws Exception {
    MySqlDataContext context = open("");
    try {
      run(context, "CREATE TEMPORARY TABLE u (id INT AUTO_INCREMENT PRIMARY KEY, s VARCHAR(20))", CommandType.UPDATE, null);
      run(context, "SET @v = 'var'", CommandType.UPDATE, null);
      // Booleans come back as 1 and 0, BigDecimal keeps its scale (-1.50), null binds as NULL, and
      // the UserVariableValue and the "v" ParameterValue both read @v. A '?' inside quotes is not
      // a placeholder.
      assertEquals("[[it's \\ \"q\", 42, -1.50, 1, 0, 00FF, 2024-02-29 13:05:07, 2024-02-29, null, var, var, ?]]",
          rows(run(context, "SELECT ?, ?, ?, ?, ?, HEX(?), ?, ?, ?, ?, ?, '?'", CommandType.SELECT, values("s", "it's \\ \"q\"", "n", 42L,
              "d", new BigDecimal("-1.50"), "t", true, "f", false, "x", new byte[] {0, (byte) 0xff}, "dt", new TemporalValue(LocalDateTime.of(2024, 2, 29, 13, 5, 7)),
              "day", new TemporalValue(LocalDate.of(2024, 2, 29)), "z", null, "v", new UserVariableValue("v"), "r", new ParameterValue("v", null, 1)))));
      UpdateResult inserted = (UpdateResult) run(context, "INSERT INTO u (s) VALUES (?), (?)", CommandType.INSERT, values("a", "x", "b", "y"));
      assertEquals(2, inserted.getUpdateCount());
      // The id is a String and, for a multi-row insert, is the first row's id: 1, not 2.
      assertEquals("1", inserted.getLastInsertId());
      QueryStatement update = prepare(context, 1, new QueryDescriptor("UPDATE u SET s = ? WHERE id >= ?", null, CommandType.UPDATE));
      // The same prepared statement runs again with new values: id >= 1 hits both rows, id >= 2
      // only one.
      assertEquals(2, count(context.executeStatement(update, values("s", "w", "id", 1), 0)));
      assertEquals(1, count(context.executeStatement(update, values("s", "z", "id", 2), 0)));
      assertEquals(1, count(run(context, "DELETE FROM u WHERE id = ?", CommandType.DELETE, values("id", 2))));
      QueryStatement stmt = prepare(context, 1, new QueryDescriptor("SELECT id, s FROM u", null, CommandType.SELECT));
      // The statement was only prepared, yet getStatementResult yields its rows.
      assertEquals("[[1, w]]", rows((ResultSetBase) context.getStatementResult(stmt)));
    } finally {
      context.disconnect();
    }
  }

  @Test
  void storedProcedureCalls() throws Exception {
    MySqlDataContext context = open("");
    try {
      run(context, "CREATE OR REPLACE PROCEDURE si_add(IN a INT, IN b VARCHAR(10), OUT c INT) BEGIN SET c = a + 1; SELECT a, b; SELECT c; END", CommandType.UPDATE, null);
      // The procedure returns two results: rs.next() moves to the second and is false after it.
      ResultSetBase rs = (ResultSetBase) run(context, "CALL si_add(?, ?, ?)", CommandType.CALL, values("a", 5, "b", "it's", "c", null));
      assertEquals("[[5, it's]]", rows(rs));
      assertTrue(rs.next());
      assertEquals("[[6]]", rows(rs));
      assertFalse(rs.next());
      // The OUT parameter c is readable afterwards as @c: 5 + 1 = 6.
      assertEquals("[[6]]", query(context, "SELECT @c"));
      NamedTable p = NamedTable.of(null, null, "si_add").build();
      LiteralToken out = new LiteralToken(TokenType.VARIABLE, "@out");
      rs = (ResultSetBase) run(context, call("CALL si_add(7, 'x', @out)", new PositionalCall(p, List.of(new LiteralToken(TokenType.NUMBER, "7"),
          new LiteralToken(TokenType.STRING, "x"), out))), values("out", null));
      assertEquals("[[7, x]]", rows(rs));
      // The second result is left unread; finishRead ends it before the next statement.
      rs.finishRead();
      List<RoutineArgument> named = new ArrayList<RoutineArgument>(List.of(new NamedArgument("b", new LiteralToken(TokenType.STRING, "y")),
          new NamedArgument("a", new LiteralToken(TokenType.NUMBER, "9")), new NamedArgument("C", out)));
      // Named arguments come out of order, and "C" differs in case from the parameter "c".
      rs = (ResultSetBase) run(context, call("CALL si_add(b => 'y', a => 9, C => @out)", new NamedCall(p, named)), values("out", null));
      assertEquals("[[9, y]]", rows(rs));
      rs.finishRead();
      // The OUT value lands in @c, named after the parameter, not in @out: 9 + 1 = 10.
      assertEquals("[[10]]", query(context, "SELECT @c"));

      // The argument count or names must fit the procedure's three parameters. Cases: two
      // placeholders, an @nope with no value, one argument, and a named call without C.
      assertFails(MISMATCH, () -> run(context, "CALL si_add(?, ?)", CommandType.CALL, values("a", 5, "b", "x")));
      assertFails(MISMATCH, () -> run(context, call("CALL si_add(7, 'x', @nope)", new PositionalCall(p, List.of(new LiteralToken(TokenType.NUMBER, "7"),
          new LiteralToken(TokenType.STRING, "x"), new LiteralToken(TokenType.VARIABLE, "@nope")))), values("out", null)));
      assertFails(MISMATCH, () -> run(context, call("CALL si_add(7)", new PositionalCall(p, List.of(new LiteralToken(TokenType.NUMBER, "7")))), null));
      // Drops the C argument, leaving two of three.
      named.remove(2);
      assertFails(MISMATCH, () -> run(context, call("CALL si_add(b => 'y', a => 9)", new NamedCall(p, named)), null));
      run(context, "DROP PROCEDURE si_add", CommandType.UPDATE, null);
      // a value that cannot be bound fails the call, which is not sent
      run(context, "CREATE OR REPLACE PROCEDURE si_at(IN d DATETIME) SELECT d", CommandType.UPDATE, null);
      // The DATETIME parameter makes "no date" parse on the client, so the parse exception
      // surfaces instead of a SqlException.
      assertThrows(DateTimeParseException.class, () -> run(context, "CALL si_at(?)", CommandType.CALL, values("d", "no date")));
      run(context, "DROP PROCEDURE si_at", CommandType.UPDATE, null);
    } finally {
      context.disconnect();
    }
  }

  @Test
  void preparedOnTheServer() throws Exception {
    MySqlDataContext context = open("");
    try {
      run(context, "CREATE TEMPORARY TABLE pt (id INT AUTO_INCREMENT PRIMARY KEY, s VARCHAR(20), d DATETIME, b VARBINARY(4))", CommandType.UPDATE, null);
      QueryStatement insert = prepare(context, 2, new QueryDescriptor("INSERT INTO pt (s, d, b) VALUES (?, ?, ?)", null, CommandType.INSERT));
      UpdateResult inserted = (UpdateResult) context.executeStatement(insert, values("s", "a'b", "d", new TemporalValue(LocalDateTime.of(2024, 2, 29, 13, 5, 7)), "b", new byte[] {1, 2}), 0);
      assertEquals(1, inserted.getUpdateCount());
      assertEquals("1", inserted.getLastInsertId());
      // An insert of nulls in every placeholder still succeeds and gets id 2.
      assertEquals("2", ((UpdateResult) context.executeStatement(insert, values("s", null, "d", null, "b", null), 0)).getLastInsertId());
      QueryStatement update = prepare(context, 2, new QueryDescriptor("UPDATE pt SET s = ? WHERE id > ?", null, CommandType.UPDATE));
      assertEquals(2, count(context.executeStatement(update, values("s", "c", "id", 0), 0)));
      QueryStatement select = prepare(context, 2, new QueryDescriptor("SELECT id, s, d, b, ? FROM pt WHERE id >= ? ORDER BY id", new SelectNode(0), CommandType.SELECT));
      assertEquals("[[1, c, 2024-02-29T13:05:07, 0102, x], [2, c, null, null, x]]", rows(context.executeStatement(select, values("x", "x", "id", 1), 0)));
      // The same statement now binds an int where it bound a string.
      assertEquals("[[2, c, null, null, 7]]", rows(context.executeStatement(select, values("x", 7, "id", 2), 0)));
      SqlException e = assertThrows(SqlException.class, () -> context.executeStatement(insert, values("s", "x", "d", "no date", "b", null), 0));
      // On this path a bad date comes back as SqlException 22007, not the parse exception of the
      // call path.
      assertEquals("22007", e.getSqlState());
      e = assertThrows(SqlException.class, () -> context.executeStatement(prepare(context, 2, new QueryDescriptor("SELEC ?", null, CommandType.SELECT)), values("a", 1), 0));
      assertEquals("42000", e.getSqlState());
      // The failed insert added no row.
      assertEquals("[[2]]", query(context, "SELECT COUNT(*) FROM pt"));
      // an unsigned BIGINT and a zero DATE (length 0 in binary rows) read as on the text path
      run(context, "CREATE TEMPORARY TABLE pz (u BIGINT UNSIGNED, d DATE, y YEAR)", CommandType.UPDATE, null);
      run(context, "INSERT INTO pz VALUES (18446744073709551615, '0000-00-00', 2024), (7, '2024-02-29', 2024)", CommandType.INSERT, null);
      QueryStatement zero = prepare(context, 2, new QueryDescriptor("SELECT u, d, y FROM pz WHERE u > ?", new SelectNode(0), CommandType.SELECT));
      // The largest unsigned 64-bit value exceeds long yet reads in full. The zero date reads as
      // null and YEAR 2024 as 2024-01-01.
      assertEquals("[[18446744073709551615, null, 2024-01-01], [7, 2024-02-29, 2024-01-01]]", rows(context.executeStatement(zero, values("u", 0), 0)));
    } finally {
      context.disconnect();
    }
  }

  @Test
  void batches() throws Exception {
    MySqlDataContext context = open("");
    try {
      run(context, "CREATE TEMPORARY TABLE bt (id INT PRIMARY KEY, s VARCHAR(9))", CommandType.UPDATE, null);
      QueryDescriptor insert = new QueryDescriptor("INSERT INTO bt VALUES (?, ?)", null, CommandType.INSERT);
      QueryStatement stmt = prepare(context, 1, insert);
      context.addBatch(stmt, insert, values("id", 1, "s", "a"));
      context.addBatch(stmt, insert, values("id", 1, "s", "dup"));
      context.addBatch(stmt, insert, values("id", 2, "s", "b"));
      context.addBatch(stmt, new QueryDescriptor("UPDATE bt SET s = 'c'", null, CommandType.UPDATE));
      context.addBatch(stmt, insert, values("id", 3, "s", "d"));
      assertEquals(5, context.getBatchSize());
      // The duplicate key gives -3 (JDBC's EXECUTE_FAILED) without stopping later entries. The
      // UPDATE without values reports the 2 rows it changed.
      assertArrayEquals(new int[] {1, -3, 1, 2, 1}, context.executeBatch());
      // getBatchResult and getBatchError index from 0, like the returned array.
      assertEquals(2, context.getBatchResult(3));
      assertNull(context.getBatchError(2));
      assertEquals("23000", ((SqlException) context.getBatchError(1)).getSqlState());
      // Entries ran in order: the UPDATE set both rows to 'c' before id 3 was inserted.
      assertEquals("[[1, c], [2, c], [3, d]]", query(context, "SELECT * FROM bt ORDER BY id"));
      context.clearBatch();
      assertEquals(0, context.getBatchSize());
      // After clearBatch, executing gives an empty array.
      assertArrayEquals(new int[0], context.executeBatch());
      // the inserted rows' table named, with the host's plain properties
      run(context, "CREATE OR REPLACE TABLE ba (id INT AUTO_INCREMENT PRIMARY KEY, s VARCHAR(9))", CommandType.UPDATE, null);
      QueryDescriptor auto = new QueryDescriptor("INSERT INTO ba (s) VALUES (?)", null, CommandType.INSERT, null, new TableRef(NamedTable.of(null, null, "ba").build()), null, null);
      context.addBatch(stmt, auto, values("s", "a"));
      context.addBatch(stmt, auto, values("s", "b"));
      assertArrayEquals(new int[] {1, 1}, context.executeBatch());
      run(context, "DROP TABLE ba", CommandType.UPDATE, null);
    } finally {
      context.disconnect();
    }
  }

  @Test
  void cancelAndQueryTimeout() throws Exception {
    // Timeout in seconds: 3 outlasts the 300 ms before the cancel, so the cancel does the
    // interrupting; 1 is well under SLEEP(5).
    MySqlDataContext context = open("Timeout=3");
    MySqlDataContext timed = open("Timeout=1");
    try {
      QueryStatement stmt = prepare(context, 1, new QueryDescriptor("SELECT SLEEP(5)", null, CommandType.SELECT));
      Thread canceller = new Thread(() -> {
        try {
          Thread.sleep(300);
          context.cancelStatement(stmt);
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      });
      long start = System.nanoTime();
      canceller.start();
      assertInterrupted(() -> rows(context.executeStatement(stmt, null, 0)));
      // Under 2 s proves the 5 s sleep was cut short.
      assertTrue(System.nanoTime() - start < 2_000_000_000L);
      // The connection stays usable after the interrupt.
      assertEquals("[[1]]", query(context, "SELECT 1"));

      start = System.nanoTime();
      assertInterrupted(() -> query(timed, "SELECT SLEEP(5)"));
      assertTrue(System.nanoTime() - start < 2_000_000_000L);
      assertEquals("[[1]]", query(timed, "SELECT 1"));
      // the finished query's timeout is dropped: it kills nothing that runs later
      assertEquals("[[0]]", rows(new MysqlStatement("SELECT SLEEP(1.5)", 1, timed.connection).executeQuery()));
    } finally {
      context.disconnect();
      timed.disconnect();
    }
  }

  // A server error in place of a row ends the result: close() reads nothing more and the next statement runs.
  @Test
  void errorInPlaceOfARowEndsTheResult() throws Exception {
    MySqlDataContext context = open("Timeout=2");
    try {
      // EXP(700) still fits a double but EXP(800) does not, so rows 1 to 7 arrive before the 22003
      // error.
      ResultSetBase rs = (ResultSetBase) run(context, "SELECT seq, EXP(seq * 100) FROM seq_1_to_10", CommandType.SELECT, null);
      assertEquals("22003", assertThrows(SqlException.class, () -> rows(rs)).getSqlState());
      long start = System.nanoTime();
      rs.close();
      // Well under the 2 s timeout, so close did not wait on the server.
      assertTrue(System.nanoTime() - start < 2_000_000_000L / 4);
      assertEquals("[[1]]", query(context, "SELECT 1"));
    } finally {
      context.disconnect();
    }
  }

  @Test
  void keepAliveAndReconnect() throws Exception {
    MySqlDataContext killer = open("");
    MySqlDataContext alive = open("EnsureKeepAlive=true");
    MySqlDataContext plain = open("");
    try {
      assertEquals("[[1]]", query(alive, "SELECT 1"));
      // KILL ends the sessions server-side while the client objects still hold them.
      run(killer, "KILL " + alive.connection.getConnectionId(), CommandType.UPDATE, null);
      run(killer, "KILL " + plain.connection.getConnectionId(), CommandType.UPDATE, null);
      // Gives the kills time to take effect.
      Thread.sleep(300);
      assertFails("No expected response packet from server.", () -> prepare(alive, 1, new QueryDescriptor("SELECT 1", null, CommandType.SELECT)));
      SqlException dead = assertThrows(SqlException.class, () -> query(plain, "SELECT 1"));
      // A lost connection is reported as recoverable, and the same context works again after
      // reconnecting.
      assertTrue(plain.reconnectOnError(dead));
      assertEquals("[[1]]", query(plain, "SELECT 1"));
      int id = plain.connection.getConnectionId();
      // A syntax error is no connection loss: false, and the connection id stays the same.
      assertFalse(plain.reconnectOnError(assertThrows(SqlException.class, () -> query(plain, "SELEC 1"))));
      assertEquals(id, plain.connection.getConnectionId());
    } finally {
      killer.disconnect();
      alive.disconnect();
      plain.disconnect();
    }
  }

  private static QueryDescriptor nativeQuery(Consumer<SelectNode> change) {
    SelectNode node = new SelectNode(0);
    node.getProjections().add(new Expression("*", null));
    AstList<TableItem> items = new AstList<TableItem>();
    items.add(new TableItem(new LiteralToken(TokenType.STRING, "SELECT 1 + 1, 'x'"), null));
    node.setFrom(IdentifierQuoter.ofTable("NativeQuery").tableSource(new TableItem(null, items)));
    change.accept(node);
    // The SQL text doubles the quote inside the literal; the tree holds the unescaped query.
    return new QueryDescriptor("SELECT * FROM NativeQuery('SELECT 1 + 1, ''x''')", node, CommandType.SELECT);
  }

  @Test
  void nativeQueryRule() throws Exception {
    MySqlDataContext context = open("QueryPassthrough=false");
    try {
      assertEquals("[[2, x]]", rows(run(context, nativeQuery(n -> { }), null)));
      // Each change makes the tree more than a bare SELECT * FROM NativeQuery(): DISTINCT, WHERE,
      // a second projection, LIMIT, or a column reference in place of *.
      List<Consumer<SelectNode>> others = List.of(n -> n.setDistinct(true), n -> n.setWhere(new Condition("1 = 1", null)),
          n -> n.getProjections().add(new Expression("a", null)), n -> n.setLimit(new Expression("1", null)),
          n -> n.getProjections().set(0, new ColumnReference(n.getFrom())));
      for (Consumer<SelectNode> other : others) {
        assertFails("The query cannot be executed. When NativeQuery is used, only SELECT * FROM NativeQuery() is allowed.", () -> run(context, nativeQuery(other), null));
      }
    } finally {
      context.disconnect();
    }
  }
}

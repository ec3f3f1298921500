package LordeFen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// SystemQueryExecutor answering system-table queries from a MySqlDataContext on the test server; MySqlDialect.
class SystemQueryTest {
  private static final String DB = TestServer.DATABASE;
  private static final String PROPS = "Server=" + TestServer.HOST + ";Port=" + TestServer.PORT + ";User=" + TestServer.USER
      + ";Password=" + TestServer.PASSWORD + ";Database=" + DB;
  private static MySqlDataContext context;
  /**
   * Shared by all tests; a handler put by one test stays for the others.
   */
  private static final Hashtable<String, RegisteredHandler> handlers = new Hashtable<>();
  private static SystemQueryExecutor executor;

  @BeforeAll
  static void setUp() throws Exception {
    context = new MySqlDataContext(new ConnectionProperties3(PROPS));
    context.connect();
    MysqlConnection con = TestServer.connect();
    // Drops run first, view and child before parent, which they depend on, so a rerun starts
    // clean. The insert gives ids 1 and 2.
    for (String sql : new String[] {"DROP VIEW IF EXISTS sq_view", "DROP TABLE IF EXISTS sq_child", "DROP TABLE IF EXISTS sq_parent",
        "DROP PROCEDURE IF EXISTS sq_proc", "DROP FUNCTION IF EXISTS sq_func",
        "CREATE TABLE sq_parent (id INT AUTO_INCREMENT PRIMARY KEY, code VARCHAR(10) NOT NULL UNIQUE, n INT UNSIGNED DEFAULT 7)",
        "CREATE TABLE sq_child (id INT PRIMARY KEY, parent_id INT, CONSTRAINT fk_sq FOREIGN KEY (parent_id) REFERENCES sq_parent (id))",
        "CREATE VIEW sq_view AS SELECT id FROM sq_parent", "INSERT INTO sq_parent (code) VALUES ('a'), ('b')",
        "CREATE PROCEDURE sq_proc(IN a INT, OUT b VARCHAR(5)) SET b = 'x'", "CREATE FUNCTION sq_func(x INT) RETURNS BIGINT DETERMINISTIC RETURN x"}) {
      new MysqlStatement(sql, 1, con).execute();
    }
    con.close();
    // One object serves both roles; its user "remote" is what mysql.user and mysql.db report.
    AccessContext access = new AccessContext() {
      public String getUser() {
        return "remote";
      }

      public MetadataProvider getMetadata() {
        return context;
      }
    };
    executor = new SystemQueryExecutor(new ConnectionSettings(PROPS), access, access, handlers, "test", null);
    // Names are matched whole and ignoring case: proc, user, db and *_priv tables are looked up in
    // mysql, all others in information_schema.
    executor.setDelegate((catalog, schema, table, column) -> {
      String db = table.matches("(?i)proc|user|db|.*_priv") ? "mysql" : "information_schema";
      return context.getColumns(db, db, table, column);
    });
  }

  @AfterAll
  static void tearDown() throws Exception {
    context.disconnect();
  }

  private static Expression leaf(String text) {
    return new Expression(text, null);
  }

  private static <T> AstList<T> list(T... items) {
    AstList<T> list = new AstList<>();
    list.addAll(List.of(items));
    return list;
  }

  // SELECT * FROM schema.table WHERE column = 'value' AND ...
  private static SelectNode select(String schema, String table, String... filters) {
    SelectNode node = new SelectNode(null);
    // Every table gets alias t, so filters read t.column.
    node.setFrom(IdentifierQuoter.of(null, schema, table).alias("t").build());
    List<Expression> conditions = new ArrayList<>();
    for (int i = 0; i < filters.length; i += 2) {
      // Values are put between quotes unescaped, so a filter value must hold no quote.
      conditions.add(new Condition("=", list(leaf("t." + filters[i]), leaf("'" + filters[i + 1] + "'"))));
    }
    if (!conditions.isEmpty()) {
      // One condition stands alone; two or more go under a single AND node.
      node.setWhere(conditions.size() == 1 ? (Condition) conditions.get(0) : new Condition("AND", list(conditions.toArray(new Expression[0]))));
    }
    return node;
  }

  private static ExecutionResult query(StatementNode node) throws Exception {
    // ROWS returns the rows; COUNT, used later, returns only the count.
    return executor.executeSystemQuery(new QueryCommand(null, new QueryRequest(new ParsedStatement(null, node))), ResultMode.ROWS, 0);
  }

  // One column of the result's rows, as text.
  private static List<String> column(ExecutionResult result, String name) {
    List<String> values = new ArrayList<>();
    int index = -1;
    for (int i = 0; i < result.getColumns().length; i++) {
      // The last column with the name wins; an absent name leaves -1, and row[-1] throws.
      index = result.getColumns()[i].getName().equalsIgnoreCase(name) ? i : index;
    }
    for (Object[] row : result.getRows()) {
      values.add(String.valueOf(row[index]));
    }
    return values;
  }

  @Test
  void informationSchemaTablesAnswerFromTheHostsMetadata() throws Exception {
    String is = "INFORMATION_SCHEMA";
    assertTrue(column(query(select(is, "SCHEMATA")), "SCHEMA_NAME").contains(DB));
    assertEquals(List.of(DB), column(query(select(is, "SCHEMATA", "SCHEMA_NAME", DB)), "SCHEMA_NAME"));
    ExecutionResult tables = query(select(is, "TABLES", "TABLE_SCHEMA", DB, "TABLE_NAME", "sq_view"));
    assertEquals(List.of("VIEW"), column(tables, "TABLE_TYPE"));
    // The affected count equals the rows returned, 1 here.
    assertEquals(1, tables.getAffectedCount());
    assertEquals(List.of("BASE TABLE"), column(query(select(is, "TABLES", "TABLE_SCHEMA", DB, "TABLE_NAME", "sq_parent")), "TABLE_TYPE"));
    assertEquals(List.of("sq_view"), column(query(select(is, "VIEWS", "TABLE_SCHEMA", DB, "TABLE_NAME", "sq_view")), "TABLE_NAME"));
    ExecutionResult columns = query(select(is, "COLUMNS", "TABLE_SCHEMA", DB, "TABLE_NAME", "sq_parent"));
    assertEquals(List.of("id", "code", "n"), column(columns, "COLUMN_NAME"));
    assertEquals(List.of("1", "2", "3"), column(columns, "ORDINAL_POSITION"));
    assertEquals(List.of("int", "varchar", "int"), column(columns, "DATA_TYPE"));
    assertEquals(List.of("NO", "NO", "YES"), column(columns, "IS_NULLABLE"));
    assertEquals(List.of("auto_increment", "", ""), column(columns, "EXTRA"));
    assertEquals("7", column(columns, "COLUMN_DEFAULT").get(2));
    ExecutionResult statistics = query(select(is, "STATISTICS", "TABLE_SCHEMA", DB, "TABLE_NAME", "sq_parent"));
    // Rows come sorted by index name, code before PRIMARY; the UNIQUE code index has NON_UNIQUE 0.
    assertEquals(List.of("code/code/0", "PRIMARY/id/0"), rows(statistics, "INDEX_NAME", "COLUMN_NAME", "NON_UNIQUE"));
    assertEquals(List.of("fk_sq/parent_id/sq_parent/id"), rows(query(select(is, "KEY_COLUMN_USAGE", "TABLE_SCHEMA", DB, "TABLE_NAME", "sq_child",
        "CONSTRAINT_NAME", "fk_sq")), "CONSTRAINT_NAME", "COLUMN_NAME", "REFERENCED_TABLE_NAME", "REFERENCED_COLUMN_NAME"));
    assertEquals(List.of("PRIMARY/PRIMARY KEY", "code/UNIQUE"), rows(query(select(is, "TABLE_CONSTRAINTS", "TABLE_SCHEMA", DB, "TABLE_NAME", "sq_parent")),
        "CONSTRAINT_NAME", "CONSTRAINT_TYPE"));
    assertEquals(List.of("PRIMARY/PRIMARY KEY", "fk_sq/FOREIGN KEY"), rows(query(select(is, "TABLE_CONSTRAINTS", "TABLE_SCHEMA", DB, "TABLE_NAME", "sq_child")),
        "CONSTRAINT_NAME", "CONSTRAINT_TYPE"));
    assertEquals(List.of("sq_func/FUNCTION"), rows(query(select(is, "ROUTINES", "ROUTINE_SCHEMA", DB, "ROUTINE_NAME", "sq_func")), "ROUTINE_NAME", "ROUTINE_TYPE"));
    assertEquals(List.of("1/IN/a/int", "2/OUT/b/varchar"), rows(query(select(is, "PARAMETERS", "SPECIFIC_SCHEMA", DB, "SPECIFIC_NAME", "sq_proc")),
        "ORDINAL_POSITION", "PARAMETER_MODE", "PARAMETER_NAME", "DATA_TYPE"));
    // For a function, position 0 is the return value, with no mode.
    assertEquals(List.of("0/null/bigint", "1/IN/int"), rows(query(select(is, "PARAMETERS", "SPECIFIC_SCHEMA", DB, "SPECIFIC_NAME", "sq_func")),
        "ORDINAL_POSITION", "PARAMETER_MODE", "DATA_TYPE"));
    assertTrue(rows(query(select(is, "CHARACTER_SETS")), "CHARACTER_SET_NAME", "DEFAULT_COLLATE_NAME", "MAXLEN").contains("utf8mb4/utf8mb4_general_ci/4"));
    assertTrue(rows(query(select(is, "COLLATIONS")), "COLLATION_NAME", "CHARACTER_SET_NAME").contains("latin1_swedish_ci/latin1"));
    for (String empty : new String[] {"TRIGGERS", "REFERENTIAL_CONSTRAINTS"}) {
      ExecutionResult result = query(select(is, empty));
      // These tables answer with their columns but never a row.
      assertTrue(result.getColumns().length > 5 && result.getRows().isEmpty(), empty);
    }
  }

  // Each row's values of those columns, joined by '/'.
  private static List<String> rows(ExecutionResult result, String... names) {
    List<String> rows = new ArrayList<>();
    for (int r = 0; r < result.getRows().size(); r++) {
      StringBuilder sb = new StringBuilder();
      for (String name : names) {
        sb.append(sb.length() > 0 ? "/" : "").append(column(result, name).get(r));
      }
      rows.add(sb.toString());
    }
    return rows;
  }

  @Test
  void mysqlTablesAnswerFromTheHostsUserAndRoutines() throws Exception {
    assertEquals(List.of("sq_proc/PROCEDURE"), rows(query(select("mysql", "proc", "db", DB, "name", "sq_proc")), "name", "type"));
    // The host's user shows as remote at host %, with the privileges granted.
    assertEquals(List.of("%/remote/Y/Y"), rows(query(select("mysql", "User")), "Host", "User", "Select_priv", "Drop_priv"));
    assertEquals(List.of("remote/Y"), rows(query(select("mysql", "db", "Db", DB)), "User", "Insert_priv"));
    for (String empty : new String[] {"tables_priv", "columns_priv", "procs_priv"}) {
      ExecutionResult result = query(select("mysql", empty));
      assertTrue(result.getColumns().length > 3 && result.getRows().isEmpty(), empty);
    }
  }

  @Test
  void statementsOutsideTheSystemHandlers() throws Exception {
    ResultRow[] columns = {new ResultRow("N")};
    // Registered as MY_TABLE, it answers the query on sys.my_table.
    handlers.put("MY_TABLE", new RegisteredHandler(null, columns) {
      protected void addRows() {
        addRow("N", 42);
      }
    });
    assertEquals(List.of("42"), column(query(select("sys", "my_table")), "N"));
    SqlException e = assertThrows(SqlException.class, () -> query(select("INFORMATION_SCHEMA", "ENGINES", "ENGINE", "x")));
    // The message shows the statement as the dialect writes it, with quoted names and the alias.
    assertEquals("The SQL statement 'SELECT * FROM `INFORMATION_SCHEMA`.`ENGINES` AS `t` WHERE t.ENGINE = 'x'' is not supported.", e.getMessage());
    // An empty SelectNode gives no columns and no rows rather than an error.
    ExecutionResult none = query(new SelectNode(null));
    assertEquals(0, none.getColumns().length + none.getRows().size());
    // A table with no schema is queried in the connected database: the real row id 2.
    ExecutionResult rows = query(select(null, "sq_parent", "code", "b"));
    assertEquals(List.of("2/b"), rows(rows, "id", "code"));
    SelectNode all = select(null, "sq_parent");
    // COUNT mode reports 2 as the affected count and returns no rows.
    ExecutionResult counted = executor.executeSystemQuery(new QueryCommand(null, new QueryRequest(new ParsedStatement(null, all))), ResultMode.COUNT, 0);
    assertEquals(2, counted.getAffectedCount());
    assertTrue(counted.getRows().isEmpty());
  }

  @Test
  void statementsRunThroughTheDispatcherOnTheSession() throws Exception {
    QueryRequest request = new QueryRequest(new ParsedStatement("SELECT code FROM sq_parent ORDER BY id DESC", null));
    // All three entry points return "b" first, since rows are ordered by id descending.
    for (QueryResult result : new QueryResult[] {executor.executeStatement(request), executor.runQuery(request),
        executor.runCommand(new QueryCommand(null, request))}) {
      ResultSetBase rs = (ResultSetBase) result;
      assertTrue(rs.readNextRow());
      assertEquals("b", rs.getObject(0));
      rs.finishRead();
    }
    // a session that fails to start closes its connection
    SystemQueryExecutor failing = new SystemQueryExecutor(new ConnectionSettings(PROPS + ";NetWriteTimeout=x"), null, null, handlers, "test", null);
    // Lets Threads_connected settle before it is read.
    Thread.sleep(300);
    Object sessions = threadsConnected();
    assertThrows(NumberFormatException.class, () -> failing.runQuery(request));
    Thread.sleep(300);
    // An unchanged count shows the failed session's connection was closed.
    assertEquals(sessions, threadsConnected());
  }

  private static Object threadsConnected() throws Exception {
    ResultSetBase rs = (ResultSetBase) executor.runQuery(new QueryRequest(new ParsedStatement("SHOW GLOBAL STATUS LIKE 'Threads_connected'", null)));
    assertTrue(rs.readNextRow());
    // SHOW STATUS rows are (Variable_name, Value); column 1 is the value.
    Object value = rs.getObject(1);
    rs.finishRead();
    return value;
  }

  @Test
  void mySqlDialectWritesStatementTrees() throws Exception {
    MySqlDialect dialect = assertInstanceOf(MySqlDialect.class, DialectRegistry.get("MySQL"));
    // Each lookup and each clone gives a new instance.
    assertNotSame(dialect, DialectRegistry.get("MySQL"));
    assertEquals("MySQL", dialect.getName());
    assertNotSame(dialect, dialect.clone());
    assertInstanceOf(MySqlDialect.class, dialect.clone());
    // The backtick in the name comes out doubled.
    SelectNode node = select(DB, "sq`parent", "code", "a");
    Expression count = new Expression("COUNT", list(leaf("*")));
    count.setAlias("n");
    node.setProjections(list(leaf("code"), count));
    node.setWhere(new Condition("OR", list(node.getWhere(), new Condition("NOT", list(new Condition(">", list(leaf("id"), leaf("1"))))))));
    // true adds WITH ROLLUP.
    node.setGroupBy(list(leaf("code")), true);
    node.setHaving(new Condition(">", list(count, leaf("0"))));
    // true writes DESC.
    node.setOrderBy(list(new OrderItem(leaf("code"), true)));
    // Two items are written in the given order: LIMIT 5, 10.
    node.setLimit(list(leaf("5"), leaf("10")));
    String select = "SELECT code, COUNT(*) AS `n` FROM `" + DB + "`.`sq``parent` AS `t` WHERE (t.code = 'a') OR (NOT (id > 1))"
        + " GROUP BY code WITH ROLLUP HAVING COUNT(*) > 0 ORDER BY code DESC LIMIT 5, 10";
    assertEquals(select, dialect.format(node));
    UnionNode union = new UnionNode(new SelectNode(null), null);
    SelectNode derived = new SelectNode(null);
    derived.setFrom(IdentifierQuoter.fromQuery(node).alias("d"));
    derived.setDistinct(true);
    union.addQuery(derived);
    union.setOffset(leaf("3"));
    // An offset with no limit is written with the largest unsigned 64-bit value as the row count,
    // since MySQL needs a count after an offset. Each union part is in parentheses.
    assertEquals("(SELECT *) UNION (SELECT DISTINCT * FROM (" + select + ") AS `d`) LIMIT 3, 18446744073709551615", new MySqlDialect().format(union));
  }
}

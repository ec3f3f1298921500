package LordeFen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// MySqlDataContext's metadata calls against the objects of the database backend_meta, made anew for the test;
// "cat" sees databases as catalogs, "sch" (DatabaseIsSchema=true) as schemas.
class MySqlDataContextMetadataTest {
  private static final String DB = "backend_meta";
  private static MySqlDataContext cat;
  private static MySqlDataContext sch;

  @BeforeAll
  static void createObjects() throws Exception {
    MysqlConnection con = TestServer.connect();
    // Dropping first makes the setup repeatable after an aborted run.
    for (String sql : new String[] {"DROP DATABASE IF EXISTS " + DB, "CREATE DATABASE " + DB, "USE " + DB,
        "CREATE TABLE customer (id INT AUTO_INCREMENT PRIMARY KEY, email VARCHAR(80) NOT NULL, name VARCHAR(40) DEFAULT 'anon',"
            + " balance DECIMAL(10,2) NOT NULL DEFAULT 0.00, born DATE, flags TINYINT UNSIGNED DEFAULT 1,"
            + " UNIQUE KEY uq_email (email), KEY ix_name (name)) COMMENT 'buyers'",
        "CREATE TABLE orders (order_id BIGINT NOT NULL, line SMALLINT NOT NULL, customer_id INT NOT NULL,"
            + " placed DATETIME(3) NOT NULL DEFAULT CURRENT_TIMESTAMP(3), note TEXT, PRIMARY KEY (order_id, line),"
            + " CONSTRAINT fk_customer FOREIGN KEY (customer_id) REFERENCES customer (id))",
        "CREATE VIEW customer_names AS SELECT id, name FROM customer",
        "CREATE VIEW totals AS SELECT COUNT(*) AS n FROM customer",
        "CREATE PROCEDURE move_money(IN a INT, OUT b VARCHAR(20), INOUT c DECIMAL(8,3)) BEGIN SET b = a; SET c = c + a; END",
        "CREATE FUNCTION twice(x INT) RETURNS BIGINT DETERMINISTIC RETURN x * 2"}) {
      // The objects are made over a plain connection before either context opens, so both see
      // them.
      new MysqlStatement(sql, 1, con).execute();
    }
    con.close();
    // Both contexts see the same objects but differ in DatabaseIsSchema, which moves the database
    // name between the catalog and schema fields.
    cat = open(";Database=" + DB);
    sch = open(";Database=" + DB + ";DatabaseIsSchema=true");
  }

  @AfterAll
  static void close() throws Exception {
    cat.disconnect();
    sch.disconnect();
  }

  private static MySqlDataContext open(String more) throws Exception {
    MySqlDataContext context = new MySqlDataContext(new ConnectionProperties3("Server=" + TestServer.HOST + ";Port=" + TestServer.PORT
        + ";User=" + TestServer.USER + ";Password=" + TestServer.PASSWORD + more));
    context.connect();
    return context;
  }

  /**
   * rows sorts for calls whose order is not under test; ordered keeps the order as returned.
   */
  private static <T> List<String> rows(T[] items, Function<T, String> row) {
    return Arrays.stream(items).map(row).sorted().collect(Collectors.toList());
  }

  private static <T> List<String> ordered(T[] items, Function<T, String> row) {
    return Arrays.stream(items).map(row).collect(Collectors.toList());
  }

  @Test
  void catalogsAndSchemas() throws Exception {
    // Without a Database, every database is listed as a catalog and no schemas are reported.
    MySqlDataContext all = open("");
    try {
      List<String> names = rows(all.getCatalogs(), CatalogInfo::getName);
      assertTrue(names.contains(DB) && names.contains("information_schema"), names.toString());
      assertEquals(0, all.getSchemas(null).length);
    } finally {
      all.disconnect();
    }
    // With Database set, only that database is listed.
    assertEquals(List.of(DB), rows(cat.getCatalogs(), CatalogInfo::getName));
    // With DatabaseIsSchema there are no catalogs, and the database appears as a schema with a
    // null catalog.
    assertEquals(0, sch.getCatalogs().length);
    assertEquals(List.of("null " + DB), rows(sch.getSchemas(null), s -> s.getCatalog() + " " + s.getName()));
  }

  @Test
  void tablesAndViews() throws Exception {
    Function<TableInfo, String> row = t -> t.getCatalog() + " " + t.getSchema() + " " + t.getName() + " " + t.getType() + " " + t.getRemarks() + " " + t.getAttributes();
    // An aggregating view such as totals is not updatable, so all three flags are false.
    String yes = "[IsInsertable, true, IsUpdateable, true, IsDeletable, true]";
    String no = "[IsInsertable, false, IsUpdateable, false, IsDeletable, false]";
    // A table without a comment has an empty remark (the double space after orders TABLE). Views
    // report null.
    assertEquals(List.of(DB + " null customer TABLE buyers " + yes, DB + " null customer_names VIEW null " + yes,
        DB + " null orders TABLE  " + yes, DB + " null totals VIEW null " + no), rows(cat.getTables(null, null, null, null), row));
    assertEquals(List.of("null " + DB + " customer TABLE buyers " + yes, "null " + DB + " orders TABLE  " + yes),
        rows(sch.getTables(null, DB, "%", new String[] {"TABLE"}), row));
    assertEquals(List.of("null " + DB + " customer_names VIEW null " + yes), rows(sch.getTables(null, DB, "cust%", new String[] {"VIEW"}), row));
    // Type filters match regardless of case.
    assertEquals(List.of("customer", "customer_names"), rows(cat.getTables(DB, null, "cust%", new String[] {"view", "table"}), TableInfo::getName));
    // information_schema tables report the type SYSTEM VIEW.
    assertEquals(List.of("information_schema null COLLATIONS SYSTEM VIEW  " + no),
        rows(cat.getTables("information_schema", null, "COLLATIONS", new String[] {"SYSTEM VIEW"}), row));
    assertEquals(List.of(DB + " null totals VIEW null " + no), rows(cat.getViews(null, null, "tot%"), row));
    assertEquals(List.of("orders"), rows(cat.getTablesOfType(DB, null, "o%", "TABLE"), TableInfo::getName));
  }

  @Test
  void columns() throws Exception {
    // name, JDBC type, length, precision, scale, not null, key, auto-increment, properties
    Function<ColumnDefinition, String> row = c -> c.getName() + " " + c.dataType + " " + c.length + " " + c.precision + " " + c.decimals + " "
        + c.isNotNull() + " " + c.isPrimaryKey() + " " + c.isAutoIncrement() + " " + c.properties;
    // DECIMAL(10,2) gives length 10 but precision 65, and scale is -1 where it does not apply.
    // Only text columns carry a stored charset.
    assertEquals(List.of("id 4 10 10 0 true true true [SystemDataType, INT]",
        "email 12 80 80 -1 true false false [SystemDataType, VARCHAR, other:storedcharset, utf8mb4]",
        "name 12 40 40 -1 false false false [SystemDataType, VARCHAR, other:storedcharset, utf8mb4, DefaultValue, 'anon']",
        "balance 3 10 65 2 true false false [SystemDataType, DECIMAL, DefaultValue, 0.00]",
        "born 91 10 10 -1 false false false [SystemDataType, DATE, DefaultValue, NULL]",
        "flags -6 3 3 0 false false false [SystemDataType, TINYINT UNSIGNED, DefaultValue, 1]"), ordered(cat.getColumns(null, null, "customer", null), row));
    // DATETIME(3) has length 19 and scale 3, and TEXT has length 65535. A default expression comes
    // back in lowercase.
    assertEquals(List.of("order_id -5 19 19 0 true true false [SystemDataType, BIGINT]",
        "line 5 5 5 0 true true false [SystemDataType, SMALLINT]", "customer_id 4 10 10 0 true false false [SystemDataType, INT]",
        "placed 93 19 19 3 true false false [SystemDataType, DATETIME, DefaultValue, current_timestamp(3)]",
        "note -1 65535 65535 -1 false false false [SystemDataType, TEXT, other:storedcharset, utf8mb4, DefaultValue, NULL]"),
        ordered(cat.getColumns(DB, null, "orders", null), row));
    // Patterns apply to both table and column names, and a view's columns are found alongside its
    // table's.
    assertEquals(List.of(DB + " customer name", DB + " customer_names name"),
        rows(sch.getColumns(null, DB, "customer%", "%name"), c -> c.schema + " " + c.tableName + " " + c.getName()));
  }

  @Test
  void keys() throws Exception {
    Function<IndexInfo, String> index = i -> i.getCatalog() + " " + i.getSchema() + " " + i.getTable() + " " + i.getIndexName() + " "
        + i.getColumnName() + " " + i.isUnique() + " " + i.isPrimary() + " " + i.getOrdinal() + " " + i.getDirection();
    // Index rows come PRIMARY first, then unique, then others. The ordinal counts from 0 within an
    // index.
    assertEquals(List.of(DB + " null customer PRIMARY id true true 0 A", DB + " null customer uq_email email true false 0 A",
        DB + " null customer ix_name name false false 0 A"), ordered(cat.getIndexInfo(null, null, "customer"), index));
    // The foreign key brings its own non-unique index, named after the constraint.
    assertEquals(List.of("null " + DB + " orders PRIMARY order_id true true 0 A", "null " + DB + " orders PRIMARY line true true 1 A",
        "null " + DB + " orders fk_customer customer_id false false 0 A"), ordered(sch.getIndexInfo(null, DB, "orders"), index));
    Function<PrimaryKeyInfo, String> pk = k -> k.getCatalog() + " " + k.getSchema() + " " + k.getTable() + " " + k.getKeyName() + " " + k.getColumn() + " " + k.getKeySeq();
    // Primary key columns come sorted by column name, and the key sequence counts from 1.
    assertEquals(List.of(DB + " null orders PRIMARY line 2", DB + " null orders PRIMARY order_id 1"), ordered(cat.getPrimaryKeys(null, null, "orders"), pk));
    assertEquals(List.of("null " + DB + " customer PRIMARY id 1"), ordered(sch.getPrimaryKeys(null, DB, "customer"), pk));
    Function<ForeignKeyInfo, String> fk = k -> k.getPkCatalog() + " " + k.getPkSchema() + " " + k.getPkTable() + "." + k.getPkColumn() + " "
        + k.getFkCatalog() + " " + k.getFkSchema() + " " + k.getFkTable() + "." + k.getFkColumn() + " " + k.getPkName() + " " + k.getFkName() + " " + k.getKeySeq();
    String imported = DB + " null customer.id " + DB + " null orders.customer_id PRIMARY fk_customer 1";
    // The last argument picks the side: 1 gives keys the table imports, 2 gives keys that
    // reference it.
    assertEquals(List.of(imported), ordered(cat.getImportedKeys(DB, null, "orders", 1), fk));
    assertEquals(List.of(imported), ordered(cat.getImportedKeys(DB, null, "customer", 2), fk));
    assertEquals(0, cat.getImportedKeys(DB, null, "customer", 1).length);
    assertEquals(List.of("null " + DB + " customer.id null " + DB + " orders.customer_id PRIMARY fk_customer 1"), ordered(sch.getImportedKeys(null, DB, "customer", 2), fk));
    MySqlDataContext closed = new MySqlDataContext(new ConnectionProperties3("Server=" + TestServer.HOST));
    // Metadata calls on a context that was never connected fail with this message.
    assertEquals("The connection is not open.", assertThrows(SqlException.class, () -> closed.getImportedKeys(DB, null, "orders", 1)).getMessage());
  }

  @Test
  void routines() throws Exception {
    Function<RoutineInfo, String> routine = r -> r.getCatalog() + " " + r.getSchema() + " " + r.getName() + " " + r.getType();
    assertEquals(List.of(DB + " null move_money PROCEDURE"), ordered(cat.getProcedures(null, null, null), routine));
    assertEquals(List.of("null " + DB + " twice FUNCTION"), ordered(sch.getFunctions(null, DB, "tw%"), routine));
    // name, mode (1 IN, 4 OUT, 2 INOUT, 5 return), JDBC type, type name
    Function<ParameterInfo, String> param = p -> p.getName() + " " + p.getMode() + " " + p.getDataType() + " " + p.getTypeName();
    assertEquals(List.of("a 1 4 INT", "b 4 12 VARCHAR", "c 2 3 DECIMAL"), ordered(cat.getProcedureColumns(null, null, "move_money"), param));
    // A function's return value is listed as an unnamed parameter of mode 5.
    assertEquals(List.of("null 5 -5 BIGINT", "x 1 4 INT"), ordered(sch.getFunctionColumns(null, DB, "twice"), param));
    // SYS_COM_BINLOG_DUMP is reported though never created in this database, with its four inputs
    // in call order.
    assertEquals(List.of("server_id 1 4 INTEGER", "binlog_filename 1 12 VARCHAR", "binlog_pos 1 -5 BIGINT", "download_folder 1 12 VARCHAR"),
        ordered(cat.getProcedureColumns(null, null, "SYS_COM_BINLOG_DUMP"), param));
    // The path of servers before 5.5.3: the parameter lists of mysql.proc.
    assertEquals(List.of("a 1 4 int", "b 4 12 varchar", "c 2 3 decimal"), ordered(cat.getProcedureList(null, null, "move_money", false), param));
    // The last argument is true for functions and false for procedures. Type names stay lowercase
    // on this path.
    assertEquals(List.of("null 5 -5 bigint", "x 1 4 int"), ordered(sch.getProcedureList(null, DB, "twice", true), param));
  }
}

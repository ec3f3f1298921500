package LordeFen;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// CALL SYS_COM_BINLOG_DUMP through MySqlDataContext: COM_BINLOG_DUMP on its own connection, the events written to a file.
class BinlogDumpTest {
  @TempDir Path folder;
  private MySqlDataContext context;

  @BeforeEach
  void open() throws Exception {
    context = new MySqlDataContext(new ConnectionProperties3("Server=" + TestServer.HOST + ";Port=" + TestServer.PORT
        + ";User=" + TestServer.USER + ";Password=" + TestServer.PASSWORD + ";Database=" + TestServer.DATABASE));
    context.connect();
  }

  @AfterEach
  void close() throws Exception {
    context.disconnect();
  }

  private QueryResult run(String sql, CommandType type) throws Exception {
    return context.executeStatement(context.prepareStatement(new StatementRequest(1, new QueryDescriptor(sql, null, type))), null, 0);
  }

  private String currentFile() throws Exception {
    ResultSetBase rs = (ResultSetBase) run("SHOW MASTER STATUS", CommandType.SELECT);
    assertTrue(rs.readNextRow());
    String file = (String) rs.getObject(0);
    rs.close();
    return file;
  }

  private byte[] download(String file) throws Exception {
    // The four placeholders match the four parameters added below, in the same order.
    QueryStatement stmt = context.prepareStatement(new StatementRequest(4, new QueryDescriptor("CALL SYS_COM_BINLOG_DUMP(?, ?, ?, ?)", null, CommandType.CALL)));
    ParameterValues values = new ParameterValues();
    values.add(new ParameterValue("server_id", 4242));
    values.add(new ParameterValue("binlog_filename", file));
    // Position 4 is the first byte after the 4-byte binlog magic.
    values.add(new ParameterValue("binlog_pos", 4L));
    values.add(new ParameterValue("download_folder", folder.toString()));
    try {
      ResultSetBase rs = (ResultSetBase) context.executeStatement(stmt, values, 0);
      // The call returns no rows; the events land in a file named after the binlog inside
      // download_folder.
      assertFalse(rs.readNextRow());
      rs.close();
    } finally {
      ((MysqlStatement) stmt).getConnection().close();
    }
    return Files.readAllBytes(folder.resolve(file));
  }

  // The event types of a binlog file: magic, then whole events, each one's next position where the next begins.
  private static int[] eventTypes(byte[] file) {
    assertArrayEquals(new byte[] {(byte) 0xfe, 'b', 'i', 'n'}, Arrays.copyOf(file, 4));
    ByteBuffer b = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
    int[] types = new int[0];
    // In the event header, offset 4 is the type byte, 9 the event size and 13 the next position.
    // Each event must end where the next begins.
    for (int pos = 4; pos < file.length; pos = b.getInt(pos + 13)) {
      types = Arrays.copyOf(types, types.length + 1);
      types[types.length - 1] = file[pos + 4];
      assertEquals(pos + b.getInt(pos + 9), b.getInt(pos + 13), "event at " + pos);
    }
    return types;
  }

  @Test
  void downloadsTheCurrentAndACompletedFile() throws Exception {
    // A unique table name keeps repeated runs from clashing.
    String table = "binlog_dump_t" + System.nanoTime();
    run("CREATE TABLE " + table + " (n INT)", CommandType.UPDATE);
    run("INSERT INTO " + table + " VALUES (1)", CommandType.INSERT);
    run("DROP TABLE " + table, CommandType.UPDATE);
    String file = currentFile();
    byte[] current = download(file);
    int[] types = eventTypes(current);
    // Type 15, the format description event, opens every binlog file.
    assertEquals(15, types[0]);
    // ISO-8859-1 maps each byte to one char, so statement text can be searched in the raw events.
    assertTrue(new String(current, StandardCharsets.ISO_8859_1).contains("CREATE TABLE " + table));

    // Rotating completes the file, so the second download reads it closed.
    run("FLUSH BINARY LOGS", CommandType.UPDATE);
    byte[] completed = download(file);
    types = eventTypes(completed);
    assertEquals(4, types[types.length - 1], "ends with the ROTATE event");
    // The completed file must extend the first download byte for byte.
    assertArrayEquals(current, Arrays.copyOf(completed, current.length));
  }

  @Test
  void badFileNames() throws Exception {
    SqlException e = assertThrows(SqlException.class, () -> download("../x"));
    assertEquals("Invalid Binlog file name: ../x.", e.getMessage());
    // A name that leaves the folder is refused before anything is written outside it.
    assertFalse(Files.exists(folder.resolveSibling("x")));
    e = assertThrows(SqlException.class, () -> download("no-such-bin.000001"));
    assertEquals("[HY000] Could not find first log file name in binary log index file", e.getMessage());
  }
}

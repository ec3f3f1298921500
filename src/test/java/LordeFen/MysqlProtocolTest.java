package LordeFen;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.math.BigInteger;
import java.time.LocalDateTime;
import java.time.LocalTime;
import org.junit.jupiter.api.Test;

class MysqlProtocolTest {
  @Test
  void connectsAndAuthenticates() throws Exception {
    MysqlConnection con = TestServer.connect();
    try {
      ResultSetBase rs = TestServer.queryRow(con, "SELECT CONNECTION_ID(), DATABASE(), CURRENT_USER()");
      // The id from the handshake equals the one the server reports, compared as a Long.
      assertEquals((long) con.getConnectionId(), rs.getTypedObject(0, -5));
      assertEquals(TestServer.DATABASE, rs.getObject(1));
      assertTrue(((String) rs.getObject(2)).startsWith(TestServer.USER + "@"));
      rs.close();
      assertTrue(con.isServerNewerThan(5, 5, 0));
      assertFalse(con.isServerNewerThan(99, 0, 0));
    } finally {
      con.close();
    }
    // close leaves the connection reporting not open.
    assertFalse(con.isOpen());
  }

  @Test
  void readsEachColumnTypeAsItsJavaType() throws Exception {
    MysqlConnection con = TestServer.connect();
    try {
      new MysqlStatement("CREATE TEMPORARY TABLE t (i INT, b BIGINT, ui INT UNSIGNED, ub BIGINT UNSIGNED, d DECIMAL(10,2), db DOUBLE,"
          + " f FLOAT, s VARCHAR(20), dt DATE, tm TIME, dtm DATETIME(3), ts TIMESTAMP NULL, y YEAR, bt BIT(1), bl BLOB) CHARSET utf8mb4", 1, con).execute();
      String text = "Grüße 😀 日本";
      // execute returns the affected row count, here the 2 inserted rows.
      assertEquals(2, new MysqlStatement("INSERT INTO t VALUES (-7, -9000000000, 4294967295, 18446744073709551615, 12.34, 1.5, 2.5,"
          + " '" + text + "', '2024-02-29', '12:34:56', '2024-02-29 12:34:56.789', '2024-03-01 01:02:03', 2024, b'1', x'00ff'),"
          + " (NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL)", 1, con).execute());
      // IS NULL is false for the first row, so the non-null row sorts first.
      ResultSetBase rs = TestServer.queryRow(con, "SELECT * FROM t ORDER BY i IS NULL");
      // Unsigned INT widens to Long and unsigned BIGINT to BigInteger. DECIMAL keeps its scale,
      // DATETIME(3) keeps its milliseconds, and YEAR reads as January 1.
      Object[] expected = {-7, -9000000000L, 4294967295L, new BigInteger("18446744073709551615"), new BigDecimal("12.34"), 1.5d, 2.5f,
          text, new DateValue(2024, 2, 29), LocalTime.of(12, 34, 56), LocalDateTime.of(2024, 2, 29, 12, 34, 56, 789000000),
          LocalDateTime.of(2024, 3, 1, 1, 2, 3), new DateValue(2024, 1, 1), true};
      for (int c = 0; c < expected.length; c++) {
        assertEquals(expected[c], rs.getObject(c), "column " + c);
      }
      // The BLOB is checked apart because assertEquals compares arrays by identity.
      assertArrayEquals(new byte[] {0, (byte) 0xff}, (byte[]) rs.getObject(14));
      assertEquals(-7L, rs.getTypedObject(0, -5));
      // Requested as type 12, a DATETIME comes back as text that keeps the fraction.
      assertEquals("2024-02-29 12:34:56.789", rs.getTypedObject(10, 12));
      assertTrue(rs.readNextRow());
      for (int c = 0; c < 15; c++) {
        assertNull(rs.getObject(c), "column " + c);
      }
      assertFalse(rs.readNextRow());
      rs.close();
    } finally {
      con.close();
    }
  }

  @Test
  void boundArgumentsReplaceThePlaceholdersAsLiterals() throws Exception {
    MysqlConnection con = TestServer.connect();
    try {
      // Only the four bare ? are placeholders. The ones inside '…' and "…" literals stay as text.
      MysqlStatement stmt = new MysqlStatement("SELECT ?, '?', \"it's ?\", ?, ?, ?", 1, con);
      // A quote, a backslash, a newline and a comment marker must all come back unchanged.
      String tricky = "a'b\\c\n--";
      stmt.setParameter("s", 254, tricky);
      stmt.setParameter("n", 8, "-42");
      // A boolean bound as "true" reads back as 1.
      stmt.setParameter("b", 16, "true");
      stmt.setParameter("x", 254, null);
      ResultSetBase rs = stmt.executeQuery();
      assertTrue(rs.readNextRow());
      Object[] expected = {tricky, "?", "it's ?", -42, 1, null};
      for (int c = 0; c < expected.length; c++) {
        assertEquals(expected[c], rs.getObject(c), "column " + c);
      }
      rs.close();
      // A numeric type rejects non-numeric text when it is set, so the text never reaches the SQL.
      assertThrows(NumberFormatException.class, () -> stmt.setParameter("n", 3, "1 OR 1=1"));
    } finally {
      con.close();
    }
  }

  // A server that asks for caching_sha2_password, then switches to mysql_native_password with a new seed.
  @Test
  void answersTheServersAuthSwitchRequest() throws Exception {
    byte[] seed = "ABCDEFGHIJKLMNOPQRST".getBytes(StandardCharsets.US_ASCII);
    // Port 0 lets the system pick a free port.
    try (ServerSocket server = new ServerSocket(0)) {
      CompletableFuture<byte[]> answer = CompletableFuture.supplyAsync(() -> {
        try (Socket s = server.accept()) {
          DataInputStream in = new DataInputStream(s.getInputStream());
          OutputStream out = s.getOutputStream();
          PacketWriter hs = new PacketWriter();
          hs.writeByte(10);
          hs.writeCString("8.0.1-fake", null);
          hs.writeInt(7);
          hs.write("12345678".getBytes(StandardCharsets.US_ASCII));
          hs.write(new byte[] {0, 0, (byte) 0x82, 45, 2, 0, 0x28, 0, 21, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
          hs.write("123456789012".getBytes(StandardCharsets.US_ASCII));
          hs.writeByte(0);
          hs.writeCString("caching_sha2_password", null);
          out.write(PacketParser.framePacket(hs.toBytes(), (byte) 0));
          // The client's handshake response is read and ignored.
          read(in);
          PacketWriter sw = new PacketWriter();
          sw.writeByte(254);
          sw.writeCString("mysql_native_password", null);
          sw.write(seed);
          sw.writeByte(0);
          out.write(PacketParser.framePacket(sw.toBytes(), (byte) 2));
          byte[] reply = read(in);
          // This answer is framed with the sequence number after the client's reply.
          out.write(PacketParser.framePacket(new byte[] {0, 0, 0, 2, 0, 0, 0}, (byte) (reply[3] + 1)));
          return reply;
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      });
      // The user is u and the password is pw. Timeout=5 bounds the wait if the exchange stalls.
      MysqlConnection con = new MysqlConnection(new ConnectionProperties3("Timeout=5"), "127.0.0.1", server.getLocalPort(), null, "u", "pw", false, null, 22, null, null, null, false);
      con.configureSession();
      byte[] reply = answer.get();
      // Sequence numbers run 0 for the handshake, 1 for the response and 2 for the switch request,
      // so the reply carries 3.
      assertEquals(3, reply[3]);
      // The password is scrambled with the seed sent in the switch request, not with the
      // handshake's seed.
      assertArrayEquals(PacketUtils.scrambleNative(seed, "pw"), Arrays.copyOfRange(reply, 4, reply.length));
      assertEquals("8.0.1-fake", con.getServerVersion());
      assertEquals(7, con.getConnectionId());
      con.close();
    }
  }

  private static byte[] read(DataInputStream in) throws Exception {
    byte[] header = new byte[4];
    in.readFully(header);
    // The length is read from the header's first two bytes, low byte first, and the payload is
    // read after it.
    byte[] packet = Arrays.copyOf(header, 4 + (header[0] & 0xff) + ((header[1] & 0xff) << 8));
    in.readFully(packet, 4, packet.length - 4);
    return packet;
  }
}

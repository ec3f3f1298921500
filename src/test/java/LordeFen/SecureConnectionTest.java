package LordeFen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.util.Base64;
import org.junit.jupiter.api.Test;

// UseSSH and UseSSL against the test servers. The SSH server: -Dssh.host/port/user/password or SSH_HOST/... (default 127.0.0.1:2222, sshtest/sshtest).
class SecureConnectionTest {
  /**
   * The string ends at "SSHPassword=" so the password, or a wrong one, can be appended.
   */
  private static final String SSH = "UseSSH=true;SSHServer=" + setting("host", "127.0.0.1") + ";SSHPort=" + setting("port", "2222") + ";SSHUser=" + setting("user", "sshtest") + ";SSHPassword=";
  private static final String SSH_PASSWORD = setting("password", "sshtest");
  private static final String SERVER_CERT = "/etc/mysql/backend-ssl/server-cert.pem";

  private static String setting(String name, String defaultValue) {
    // A system property wins over the environment variable, and the default applies only when
    // neither is set.
    String v = System.getProperty("ssh." + name, System.getenv("SSH_" + name.toUpperCase()));
    return v == null ? defaultValue : v;
  }

  private static MySqlDataContext open(String properties) throws Exception {
    MySqlDataContext context = new MySqlDataContext(new ConnectionProperties3("Server=" + TestServer.HOST + ";Port=" + TestServer.PORT
        + ";User=" + TestServer.USER + ";Password=" + TestServer.PASSWORD + ";Database=" + TestServer.DATABASE + ";" + properties));
    context.connect();
    return context;
  }

  // The second column of the first row, through prepareStatement/executeStatement.
  private static Object value(MySqlDataContext context, String sql) throws Exception {
    // SHOW STATUS rows hold name and value, which is why value returns column 1.
    QueryStatement stmt = context.prepareStatement(new StatementRequest(1, new QueryDescriptor(sql, null, CommandType.SELECT)));
    ResultSetBase rs = (ResultSetBase) context.executeStatement(stmt, null, 0);
    assertTrue(rs.readNextRow(), sql);
    Object value = rs.getObject(1);
    rs.close();
    return value;
  }

  private static String failure(String properties) {
    return assertThrows(SqlException.class, () -> open(properties)).getMessage();
  }

  // Without SSHServerFingerprint no host key is trusted: the refusal names the one presented.
  @Test
  void sshTunnel() throws Exception {
    String refused = failure(SSH + SSH_PASSWORD);
    assertTrue(refused.contains("does not match the SSHServerFingerprint (not set)"), refused);
    // The fingerprint is taken from the refusal message, so the next connection trusts exactly the
    // key that was presented.
    String trusted = SSH + SSH_PASSWORD + ";SSHServerFingerprint=" + refused.replaceAll(".*\\((SHA256:[^)]*)\\).*", "$1");
    MySqlDataContext context = open(trusted);
    assertEquals(TestServer.DATABASE, value(context, "SELECT 1, DATABASE()"));
    context.disconnect();
    // Prefixing the password with "wrong-" makes SSH authentication fail.
    String message = failure(trusted.replace("SSHPassword=", "SSHPassword=wrong-"));
    assertTrue(message.startsWith("Could not open the SSH tunnel") && message.contains("Auth fail"), message);
  }

  // Of the server's host keys, the one it presents matches; the others fail saying so.
  @Test
  void sshFingerprintMustMatchHostKey() throws Exception {
    int matched = 0;
    for (File pub : new File("/etc/ssh").listFiles((dir, name) -> name.matches("ssh_host_.*_key\\.pub"))) {
      // The second whitespace-separated field of a .pub file is the Base64 key blob.
      byte[] key = Base64.getDecoder().decode(Files.readString(pub.toPath()).trim().split("\\s+")[1]);
      // The fingerprint is "SHA256:" followed by unpadded Base64 of the blob's SHA-256 digest.
      String fingerprint = "SHA256:" + Base64.getEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-256").digest(key));
      try {
        open(SSH + SSH_PASSWORD + ";SSHServerFingerprint=" + fingerprint).disconnect();
        matched++;
      } catch (SqlException e) {
        assertTrue(e.getMessage().contains("does not match the SSHServerFingerprint " + fingerprint), e.getMessage());
      }
    }
    // Exactly one of the host keys is the one the server presents.
    assertEquals(1, matched);
  }

  // The server's self-signed certificate is refused until the JDK's trust store holds it, and then for a host that it does not name.
  @Test
  void sslSession() throws Exception {
    String refused = failure("UseSSL=true");
    assertTrue(refused.contains("PKIX path building failed"), refused);
    // This builds a PKCS12 trust store that holds only the server's certificate.
    File store = new File("target/ssl-truststore.p12");
    KeyStore keys = KeyStore.getInstance("PKCS12");
    keys.load(null, null);
    try (FileInputStream in = new FileInputStream(SERVER_CERT); OutputStream out = new FileOutputStream(store)) {
      keys.setCertificateEntry("server", CertificateFactory.getInstance("X.509").generateCertificate(in));
      keys.store(out, "changeit".toCharArray());
    }
    // These properties are cleared in finally, so later tests see the default trust store.
    System.setProperty("javax.net.ssl.trustStore", store.getPath());
    System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    try {
      // The later Server=localhost overrides the earlier Server, and the certificate does not name
      // localhost.
      String otherHost = failure("UseSSL=true;Server=localhost");
      assertTrue(otherHost.contains("No name matching localhost"), otherHost);
      MySqlDataContext context = open("UseSSL=true;NetWriteTimeout=60");
      // The count is taken before the statements below, so leaked connections would show up at the
      // end.
      Object sessions = value(context, "SHOW GLOBAL STATUS LIKE 'Threads_connected'");
      assertFalse(((String) value(context, "SHOW SESSION STATUS LIKE 'Ssl_cipher'")).isEmpty());
      // each statement's own connection: released when its last result is closed, not before
      ResultSetBase rs = (ResultSetBase) context.executeStatement(context.prepareStatement(new StatementRequest(1, new QueryDescriptor("SELECT 1, 'first'; SELECT 2, 'second'", null, CommandType.SELECT))), null, 0);
      // Closing the first result leaves the second one readable.
      rs.close();
      assertTrue(rs.next() && rs.readNextRow());
      assertEquals("second", rs.getObject(1));
      rs.close();
      // the server-prepared path: prepared and executed on it
      QueryStatement select = context.prepareStatement(new StatementRequest(2, new QueryDescriptor("SELECT ? + 1", new SelectNode(0), CommandType.SELECT)));
      ParameterValues values = new ParameterValues();
      values.add(new ParameterValue("a", 1));
      rs = (ResultSetBase) context.executeStatement(select, values, 0);
      assertTrue(rs.readNextRow());
      assertEquals(2L, ((Number) rs.getObject(0)).longValue());
      rs.close();
      // A SET statement reports 0 affected rows.
      QueryStatement set = context.prepareStatement(new StatementRequest(2, new QueryDescriptor("SET @x = ?", null, CommandType.UPDATE)));
      assertEquals(0, ((UpdateResult) context.executeStatement(set, values, 0)).getUpdateCount());
      // an error answer ends the statement too (type 1; type 2 at prepare, at execute (no value for ?); in place of a row), releasing its connection
      for (String[] failing : new String[][] {{"1", "SELECT * FROM missing_a"}, {"2", "SELECT * FROM missing_b"}, {"2", "SELECT ? + 1"}, {"2", "SELECT (SELECT 1 UNION SELECT 2)"}}) {
        // Statement type 1 and type 2 are both covered by the cases in this loop.
        QueryStatement bad = context.prepareStatement(new StatementRequest(Integer.parseInt(failing[0]), new QueryDescriptor(failing[1], new SelectNode(0), CommandType.SELECT)));
        assertThrows(SqlException.class, () -> ((ResultSetBase) context.executeStatement(bad, null, 0)).readNextRow(), failing[1]);
      }
      // This gives the server time to count connections that were just closed.
      Thread.sleep(300);
      assertEquals(sessions, value(context, "SHOW GLOBAL STATUS LIKE 'Threads_connected'"));
      context.disconnect();
    } finally {
      System.clearProperty("javax.net.ssl.trustStore");
      System.clearProperty("javax.net.ssl.trustStorePassword");
    }
  }
}

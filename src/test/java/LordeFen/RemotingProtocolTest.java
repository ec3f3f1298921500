package LordeFen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RemotingProtocolTest {
  private static ProtocolProperties properties(int port, String password) {
    return new ProtocolProperties("Server=" + TestServer.HOST + ";Port=" + port + ";User=" + TestServer.USER + ";Password=" + password + ";Database=" + TestServer.DATABASE);
  }

  @Test
  void mysqlProtocolIsConnectedToTheNamedServer() throws Exception {
    // A lowercase protocol name is accepted, and so is "MYSQL" below.
    MysqlProtocol protocol = (MysqlProtocol) new RemotingProtocolFactory().createProtocol("Back end", "mysql", properties(TestServer.PORT, TestServer.PASSWORD));
    try {
      assertEquals(TestServer.DATABASE, TestServer.queryRow(protocol.getConnection(), "SELECT DATABASE()").getObject(0));
    } finally {
      // Closing the connection in finally keeps a failed assertion from leaking it.
      protocol.getConnection().close();
    }
  }

  @Test
  void unsupportedProtocolAndConnectErrors() throws Exception {
    RemotingProtocolFactory factory = new RemotingProtocolFactory();
    SqlException e = assertThrows(SqlException.class, () -> factory.createProtocol("Back end", "TDS", properties(TestServer.PORT, TestServer.PASSWORD)));
    // The message names both the requested protocol and the product name passed in.
    assertEquals("The TDS protocol is not supported in this version of Back end Remoting JDBC.", e.getMessage());
    // A known protocol with a bad password reaches the server and carries its error code.
    e = assertThrows(SqlException.class, () -> factory.createProtocol("Back end", "MYSQL", properties(TestServer.PORT, "wrong")));
    assertEquals(1045, e.getErrorCode());
    // A port bound and then closed has no listener, so connecting to it is refused.
    java.net.ServerSocket closed = new java.net.ServerSocket(0);
    closed.close();
    e = assertThrows(SqlException.class, () -> factory.createProtocol("Back end", "MYSQL", properties(closed.getLocalPort(), TestServer.PASSWORD)));
    // The refused connection surfaces as a SqlException whose cause is the ConnectException.
    assertTrue(e.getCause() instanceof java.net.ConnectException, String.valueOf(e.getCause()));
  }
}

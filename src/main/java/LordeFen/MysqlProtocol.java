/*
 * Keeps the properties, the server address and, once made, the connection. Calls must go
 * setProperties, then initialize to read Server and Port, then connect, which uses those values to
 * create the channel through the factory.
 */
package LordeFen;

// The MySQL remoting protocol: a session with the MySQL server that its properties name.
class MysqlProtocol implements RemotingProtocol {
  private ProtocolProperties properties;
  private String server;
  private int port;
  private MysqlConnection connection;

  public void setProperties(ProtocolProperties properties) {
    this.properties = properties;
  }

  // Reads the server's address from the properties.
  public void initialize() throws SqlException {
    server = properties.getProperty("Server");
    if (OperatingSystemUtil.isNullOrEmpty(server)) {
      throw ExceptionFactory.create(ErrorMessageBuilder.create("The 'Server' connection property is required.").category(HostType.DATA_SOURCE).code(0).build());
    }
    // Port falls back to 3306 through the default given to the parse helper.
    port = OperatingSystemUtil.parseInt(properties.getProperty("Port"), 3306);
  }

  @Override
  public void connect(String productName, MysqlChannelFactory channelFactory) throws SqlException {
    connection = channelFactory.createChannel(properties, server, port, false);
    // If configureSession fails, an SqlException is rethrown as it is and any other error is
    // wrapped as a TCP-category error. The connection field stays set either way.
    try {
      connection.configureSession();
    } catch (Exception e) {
      throw ExceptionFactory.wrap(e, HostType.TCP);
    }
  }

  public MysqlConnection getConnection() {
    return connection;
  }
}

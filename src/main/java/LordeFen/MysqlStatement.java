package LordeFen;

// A command on a connection: SQL text sent with COM_QUERY.
public class MysqlStatement implements MysqlDataReader {
  private final MysqlConnection connection;
  private String sql;
  private int commandType;

  public MysqlStatement(String sql, int commandType, MysqlConnection connection) {
    this.sql = sql;
    this.commandType = commandType;
    this.connection = connection;
  }

  public MysqlConnection getConnection() {
    return connection;
  }

  public ConnectionProperties3 getConnectionProperties() {
    return connection.getSettings();
  }

  public void setCommand(String sql, int commandType) {
    this.sql = sql;
    this.commandType = commandType;
  }

  // Sends the query and returns its response, positioned on the first result (a result set, or an OK's update count).
  public ResultSetBase executeQuery() throws Exception {
    CharsetMapper channel = connection.getChannel();
    PacketWriter out = new PacketWriter();
    PacketUtils.writeQuery(sql, channel.getDefaultCharset(), out);
    ResponsePacket response = channel.getConnection().sendAndReceive(PacketParser.framePacket(out.toBytes(), (byte) 0), true);
    if (response == null) {
      throw ExceptionFactory.create(ErrorMessageBuilder.create("No expected response packet from server.").category(HostType.TCP).code(0).build());
    }
    connection.setActive(true);
    ResultSetBase resultSet = new ResultSetBase(this, connection);
    resultSet.initialize(channel, response);
    resultSet.setKeepOpen(connection.getZeroDatesToNull());
    resultSet.setSensitive(connection.getReplaceInvalidDates());
    resultSet.setLazy(connection.getConvertDatetimeToGmt());
    resultSet.readResponseHeader();
    return resultSet;
  }

  // Runs the query, reads all of its results, and returns the update count of the first.
  public int execute() throws Exception {
    ResultSetBase resultSet = executeQuery();
    int count = resultSet.getColumnCount() > 0 ? -1 : resultSet.getRowIndex();
    resultSet.finishRead();
    resultSet.close();
    return count;
  }

  public void close() {
  }
}

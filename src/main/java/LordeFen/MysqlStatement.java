package LordeFen;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

// A command on a connection, sent with COM_QUERY: SQL text (type 1) whose ? take the bound arguments in order,
// a CALL of the procedure named by the text (type 4), or SYS_COM_BINLOG_DUMP (type 18, arguments by name).
public class MysqlStatement implements MysqlDataReader, QueryStatement {
  private final MysqlConnection connection;
  private final List<String> names = new ArrayList<String>();
  private final List<String> arguments = new ArrayList<String>();
  private final List<String> binlogValues = new ArrayList<String>();
  private String sql;
  private int commandType;
  private boolean skipped;
  private StatementRequest request;
  private CommandType type;
  private BatchEntry batchEntry;
  private PreparedInfo prepared;

  public MysqlStatement(String sql, int commandType, MysqlConnection connection) {
    this.sql = sql;
    this.commandType = commandType;
    this.connection = connection;
  }

  // The statement of the host's request; its SQL is set when it is executed.
  public MysqlStatement(MysqlConnection connection, StatementRequest request) {
    this(null, 1, connection);
    this.request = request;
  }

  @Override
  public StatementRequest getRequest() {
    return request;
  }

  @Override
  public ConnectionProperties3 getOptions() {
    return connection.getSettings();
  }

  // Seconds the statement may run before it is cancelled (the Timeout property; 0: no limit).
  public int getQueryTimeout() {
    return OperatingSystemUtil.parseInt(getOptions().getProperty("Timeout"), 0);
  }

  // A request of type 2 is prepared on the server (COM_STMT_PREPARE) when first asked for; others are sent as text (COM_QUERY).
  public PreparedInfo getPreparedInfo() throws Exception {
    if (prepared == null && request != null && request.getType() == 2) {
      CharsetMapper channel = connection.getChannel();
      PacketWriter out = new PacketWriter();
      out.writeByte(0x16);
      out.writeString(request.getQuery().getSql(), channel.getDefaultCharset());
      ResponsePacket response = channel.getConnection().sendAndReceive(PacketParser.framePacket(out.toBytes(), (byte) 0), true);
      if (response == null) {
        throw ExceptionFactory.create(ErrorMessageBuilder.create("No expected response packet from server.").category(HostType.TCP).code(0).build());
      }
      byte[] ok = response.readPacket(true);
      if (PacketParser.getPacketType(ok) == ErrorPacket.TYPE) {
        ErrorPacket error = new ErrorPacket(ok, channel.getCharset());
        error.parse();
        connection.endStatement();
        throw error.toException();
      }
      ByteReader header = new ByteReader(ok);
      header.skip(1);
      int statementId = header.readInt();
      int columns = header.readShort();
      ResultSetBase definitions = new ResultSetBase(this, connection);
      definitions.initialize(channel, response);
      definitions.setParamDefs(header.readShort(), columns);
      prepared = new PreparedInfo(statementId, definitions.getColumnDefinitions());
    }
    return prepared;
  }

  public void setCommandType(CommandType type) {
    this.type = type;
  }

  public void setBatchEntry(BatchEntry batchEntry) {
    this.batchEntry = batchEntry;
  }

  // Runs the command and gives its first result.
  public StatementResult getResult() throws Exception {
    return executeQuery();
  }

  public MysqlConnection getConnection() {
    return connection;
  }

  public ConnectionProperties3 getConnectionProperties() {
    return connection.getSettings();
  }

  // A new command starts without arguments.
  public void setCommand(String sql, int commandType) {
    clearParameters();
    this.sql = sql;
    this.commandType = commandType;
  }

  // A value as an SQL literal: numbers as they are, X'..' binary literals, TRUE/FALSE, NULL, or a quoted string.
  public void setParameter(String name, int fieldType, String value) {
    String literal;
    if (value == null) {
      literal = "NULL";
    } else if (fieldType == 16) {
      literal = OperatingSystemUtil.parseBoolean(value, false) || value.trim().equals("1") ? "TRUE" : "FALSE";
    } else if (fieldType == 1 || fieldType == 2 || fieldType == 3 || fieldType == 8) {
      literal = new BigDecimal(value.trim()).toPlainString();
    } else if (fieldType == 252 && value.matches("X'[0-9A-Fa-f]*'")) {
      literal = value;
    } else {
      literal = quote(value);
    }
    addArgument(name, literal, value);
  }

  // An argument that is the user variable of that name.
  public void setUserVariable(String name) {
    addArgument(name, name.startsWith("@") ? name : "@" + name, name);
  }

  // An OUT argument: the user variable named after the parameter receives it.
  public void setRawArgument(String name) {
    addArgument(name, "@" + name, null);
  }

  private void addArgument(String name, String literal, String value) {
    names.add(name);
    arguments.add(literal);
    binlogValues.add(value);
  }

  public void clearParameters() {
    names.clear();
    arguments.clear();
    binlogValues.clear();
  }

  // The next executeQuery/execute sends nothing and gives no result.
  public void skipExecution() {
    skipped = true;
  }

  private String quote(String value) {
    if (connection.getChannel().isNoBackslashEscapes()) {
      return "'" + value.replace("'", "''") + "'";
    }
    StringBuilder sb = new StringBuilder("'");
    for (char c : value.toCharArray()) {
      switch (c) {
        case 0: sb.append("\\0"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case 26: sb.append("\\Z"); break;
        case '\'': case '\\': sb.append('\\').append(c); break;
        default: sb.append(c);
      }
    }
    return sb.append('\'').toString();
  }

  // The text to send: each ? outside quoted text replaced by the next argument, or the CALL.
  String getCommandText() {
    if (commandType == 4) {
      return "CALL " + sql + "(" + String.join(", ", arguments) + ")";
    }
    StringBuilder sb = new StringBuilder();
    char quoteChar = 0;
    int next = 0;
    for (int i = 0; i < sql.length(); i++) {
      char c = sql.charAt(i);
      if (quoteChar != 0) {
        if (c == '\\' && quoteChar != '`' && !connection.getChannel().isNoBackslashEscapes() && i + 1 < sql.length()) {
          sb.append(c);
          c = sql.charAt(++i);
        } else if (c == quoteChar) {
          quoteChar = 0;
        }
      } else if (c == '\'' || c == '"' || c == '`') {
        quoteChar = c;
      } else if (c == '?' && next < arguments.size()) {
        sb.append(arguments.get(next++));
        continue;
      }
      sb.append(c);
    }
    return sb.toString();
  }

  // Sends the query and returns its response, positioned on the first result (a result set, or an OK's update count).
  public ResultSetBase executeQuery() throws Exception {
    CharsetMapper channel = connection.getChannel();
    PacketWriter out = new PacketWriter();
    List<BinlogOption> options = new ArrayList<BinlogOption>();
    if (skipped) {
      skipped = false;
      return new ResultSetBase(this, connection);
    } else if (commandType == 18) {
      for (int i = 0; i < names.size(); i++) {
        options.add(new BinlogOption(names.get(i), binlogValues.get(i)));
      }
      PacketUtils.writeBinlogDump(options, channel.getDefaultCharset(), out);
    } else {
      PacketUtils.writeQuery(getCommandText(), channel.getDefaultCharset(), out);
    }
    ResponsePacket response = channel.getConnection().sendAndReceive(PacketParser.framePacket(out.toBytes(), (byte) 0), true);
    if (response == null) {
      throw ExceptionFactory.create(ErrorMessageBuilder.create("No expected response packet from server.").category(HostType.TCP).code(0).build());
    }
    connection.setActive(true);
    ResultSetBase resultSet = commandType == 18 ? new BinlogDumpCommand(this, connection, options) : new ResultSetBase(this, connection);
    resultSet.initialize(channel, response);
    resultSet.setZeroDatesToNull(connection.getZeroDatesToNull());
    resultSet.setReplaceInvalidDates(connection.getReplaceInvalidDates());
    resultSet.setConvertDatetimeToGmt(connection.getConvertDatetimeToGmt());
    try {
      resultSet.readResponseHeader();
    } catch (Exception e) {
      connection.endStatement();
      throw e;
    }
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

  // Deallocates the statement prepared on the server (COM_STMT_CLOSE, which has no response).
  public void close() throws Exception {
    if (prepared != null && connection.isOpen()) {
      PacketWriter out = new PacketWriter();
      out.writeByte(0x19);
      out.writeInt(prepared.getStatementId());
      connection.getChannel().getConnection().send(PacketParser.framePacket(out.toBytes(), (byte) 0));
      prepared = null;
    }
  }
}

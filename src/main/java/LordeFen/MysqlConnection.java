package LordeFen;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// A session with the server: the socket, the handshake and authentication, and the session's settings.
public class MysqlConnection implements Connection {
  /**
   * Optional IN/OUT/INOUT, then a name (backquoted with `` doubled, or any run of non-spaces), a
   * type word and an optional (size[, scale]). Anything after is ignored. For "INOUT `a``b`
   * decimal(10,2) unsigned" this gives mode INOUT, name a``b (unquoted later), type decimal, size
   * 10, scale 2.
   */
  private static final Pattern PARAMETER = Pattern.compile("(?is)\\s*(?:(IN|OUT|INOUT)\\s+)?(`(?:[^`]|``)*`|\\S+)\\s+(\\w+)(?:\\s*\\(\\s*(\\d+)\\s*(?:,\\s*(\\d+)\\s*)?\\))?.*");
  /**
   * Capabilities asked for: LONG_PASSWORD, LONG_FLAG, PROTOCOL_41, TRANSACTIONS,
   * SECURE_CONNECTION, MULTI_STATEMENTS, MULTI_RESULTS, PS_MULTI_RESULTS, PLUGIN_AUTH and
   * PLUGIN_AUTH_LENENC_CLIENT_DATA.
   */
  private static final int CLIENT_FLAGS = 1 | 4 | 512 | 8192 | 32768 | 1 << 16 | 1 << 17 | 1 << 18 | 1 << 19 | 1 << 21;
  private final ConnectionProperties3 settings;
  private final String host;
  private final int port;
  private final String database;
  private final String user;
  private final String password;
  private final boolean uncontrolled;
  private final boolean useSSH;
  private final String sshHost;
  private final int sshPort;
  private final String sshUser;
  private final String sshPassword;
  private final String sshFingerPrint;
  private SshTunnel tunnel;
  private final Map<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
  private final CharsetMapper channel = new CharsetMapper();
  private final CharsetCodec valueFactory = new CharsetCodec(false);
  /**
   * The lenient codec gives null where the strict one above throws.
   */
  private final CharsetCodec secondaryValueFactory = new CharsetCodec(true);
  private PacketStream stream;
  private String serverVersion;
  private int connectionId;
  private SqlException lastError;
  private boolean active;

  // With useSSH the server is reached through an SSH tunnel; with UseSSL the session continues over TLS after the handshake.
  public MysqlConnection(ConnectionProperties3 settings, String host, int port, String database, String user, String password, boolean useSSH, String sshHost, int sshPort, String sshUser, String sshPassword, String sshFingerPrint, boolean uncontrolled) throws SqlException {
    this.useSSH = useSSH;
    this.sshHost = sshHost;
    this.sshPort = sshPort;
    this.sshUser = sshUser;
    this.sshPassword = sshPassword;
    this.sshFingerPrint = sshFingerPrint;
    this.settings = settings;
    this.host = host;
    this.port = port;
    this.database = database;
    this.user = user;
    this.password = password;
    this.uncontrolled = uncontrolled;
  }

  private static boolean isSslMode(ConnectionProperties3 settings) {
    return OperatingSystemUtil.parseBoolean(settings.getProperty("UseSSL"), false);
  }

  public void setProperty(String name, String value) {
    properties.put(name, value);
  }

  // Connects and authenticates if not connected yet, then applies the session variables that were set; a session that
  // fails to start is closed, as open() closes a failed connect.
  public void configureSession() throws Exception {
    // Connects only once; later calls just apply the variables.
    if (stream == null) {
      open();
    }
    String netWriteTimeout = properties.get("net_write_timeout");
    if (netWriteTimeout != null) {
      try {
        // The value is parsed as an integer before it is put into the SQL, so only digits reach
        // the server. drainRows reads the whole answer so the stream is free for the next command.
        new MysqlStatement("SET net_write_timeout=" + Integer.parseInt(netWriteTimeout.trim()), 1, this).executeQuery().drainRows();
      } catch (Exception e) {
        close();
        throw e;
      }
    }
  }

  private void open() throws Exception {
    // Timeout is in seconds, default 30, so 30 gives 30000 ms.
    int timeout = 1000 * OperatingSystemUtil.parseInt(settings.getProperty("Timeout"), 30);
    tunnel = useSSH ? new SshTunnel(sshHost, sshPort, sshUser, sshPassword, sshFingerPrint, host, port, timeout) : null;
    try {
      // Through a tunnel, the connection goes to its local forwarded port.
      stream = tunnel == null ? new PacketStream(host, port, timeout) : new PacketStream("127.0.0.1", tunnel.getLocalPort(), timeout);
      channel.setConnection(stream);
      handshake();
    } catch (Exception e) {
      // On failure the stream and tunnel are closed before rethrowing, so no socket is left open.
      if (stream != null) {
        stream.close();
      }
      closeTunnel();
      throw e;
    }
  }

  private void closeTunnel() {
    if (tunnel != null) {
      tunnel.close();
    }
  }

  private void handshake() throws Exception {
    byte[] packet = readAuthPacket();
    HandshakeHandler handshake = new HandshakeHandler();
    PacketUtils.parseHandshake(packet, packet.length, handshake);
    // The "5.5.5-" prefix is dropped so isServerNewerThan compares the version that follows it.
    serverVersion = handshake.serverVersion.startsWith("5.5.5-") ? handshake.serverVersion.substring(6) : handshake.serverVersion;
    connectionId = handshake.connectionId;
    // Requested bits are ANDed with the server's capabilities. CONNECT_WITH_DB (8) is asked only
    // when a database is named, and SSL (2048) only with UseSSL.
    int flags = (CLIENT_FLAGS | (OperatingSystemUtil.isNullOrEmpty(database) ? 0 : 8) | (isSslMode() ? 2048 : 0)) & handshake.capabilities;
    // Replies continue the sequence of the server's greeting, byte 3 plus one, wrapping as a byte.
    byte sequence = (byte) (packet[3] + 1);
    if (isSslMode()) {
      // flags is already masked by the server's capabilities, so a missing SSL bit means the
      // server lacks it.
      if ((flags & 2048) == 0) {
        throw ExceptionFactory.create(ErrorMessageBuilder.create("The server does not support SSL connections.").host(HostType.TCP).code(0).build());
      }
      PacketWriter request = new PacketWriter();
      PacketUtils.writeHandshakeHeader(flags, 0xffffff, request);
      // sequence++ lets the full response sent over TLS afterwards take the next number.
      stream.send(PacketParser.framePacket(request.toBytes(), sequence++));
      stream.startTls(host);
    }
    // Collation 45 must match the one sent in the handshake response below. utf8mb4 needs up to 4
    // bytes per character.
    channel.setDefaultCharset("utf8mb4");
    channel.setServerCharset("utf8mb4");
    channel.setJavaEncoding("UTF-8");
    channel.setCollationId(45);
    channel.setMaxCharLength(4);
    channel.setCapabilities(flags);
    // Status bit 512 is NO_BACKSLASH_ESCAPES; it changes how string literals must be escaped.
    channel.setNoBackslashEscapes((handshake.status & 512) != 0);
    channel.setTimeZoneResolver(new TimeZoneResolver(settings.getProperty("ServerTimeZone")));
    // When the server names no plugin, mysql_native_password is assumed.
    String plugin = OperatingSystemUtil.isNullOrEmpty(handshake.authPlugin) ? "mysql_native_password" : handshake.authPlugin;
    PacketWriter out = new PacketWriter();
    // A null password is sent as the empty string.
    PacketUtils.writeHandshakeResponse(plugin, handshake.seed, handshake.seed.length, flags, flags, 0xffffff, user, OperatingSystemUtil.firstNonNull(password, ""), database, 45, channel.getDefaultCharset(), null, out);
    stream.send(PacketParser.framePacket(out.toBytes(), sequence));
    authenticate(handshake.seed);
  }

  // Answers the server until it accepts (OK) or refuses (ERR): auth switch requests and caching_sha2_password's steps.
  private void authenticate(byte[] seed) throws Exception {
    for (;;) {
      byte[] packet = readAuthPacket();
      // Each answer takes the sequence number after the server's packet.
      byte next = (byte) (packet[3] + 1);
      // ERR packets never reach here, because readAuthPacket throws on them.
      int type = packet[4] & 0xff;
      byte[] answer;
      if (type == PacketTypes.OK) {
        return;
      } else if (type == 254) {
        ByteReader reader = new ByteReader(packet);
        reader.readByte();
        String plugin = reader.readTerminatedString(null);
        seed = reader.hasRemaining() ? reader.readBytes(packet.length - reader.pos) : new byte[0];
        if (seed.length > 0 && seed[seed.length - 1] == 0) {
          seed = Arrays.copyOf(seed, seed.length - 1);
        }
        answer = scramble(plugin, seed);
      } else if (type == 1 && packet.length == 6 && packet[5] == 3) {
        continue;
      } else if (type == 1 && packet.length == 6 && packet[5] == 4) {
        answer = new byte[] {2};
      } else if (type == 1) {
        byte[] secret = OperatingSystemUtil.firstNonNull(password, "").getBytes(StandardCharsets.UTF_8);
        answer = PacketUtils.encryptAuthSwitch(secret, seed, Arrays.copyOfRange(packet, 4, packet.length));
      } else {
        throw ExceptionFactory.create(ErrorMessageBuilder.create("Unexpected authentication packet: {0}", OperatingSystemUtil.toHex(packet)).host(HostType.TCP).code(0).build());
      }
      stream.send(PacketParser.framePacket(answer, next));
    }
  }

  private byte[] scramble(String plugin, byte[] seed) throws SqlException {
    String secret = OperatingSystemUtil.firstNonNull(password, "");
    if ("mysql_native_password".equals(plugin)) {
      return PacketUtils.scrambleNative(seed, secret);
    } else if ("caching_sha2_password".equals(plugin)) {
      return PacketUtils.scrambleCachingSha2(seed, secret);
    }
    throw ExceptionFactory.create(ErrorMessageBuilder.create("The authentication plugin '{0}' is not supported.", plugin).code(65539).host(HostType.TCP).build());
  }

  private byte[] readAuthPacket() throws Exception {
    byte[] packet = stream.receive().readPacket(true);
    // A packet shorter than 5 bytes has no type byte after its header.
    if (packet == null || packet.length < 5) {
      throw ExceptionFactory.create(ErrorMessageBuilder.create("No expected response packet from server.").host(HostType.TCP).code(0).build());
    }
    if ((packet[4] & 0xff) == ErrorPacket.TYPE) {
      ErrorPacket error = new ErrorPacket(packet, StandardCharsets.UTF_8);
      error.parse();
      // Kept for getLastError before it is thrown.
      lastError = error.toException();
      throw lastError;
    }
    return packet;
  }

  public CharsetMapper getChannel() {
    return channel;
  }

  public ConnectionProperties3 getSettings() {
    return settings;
  }

  public ConnectionProperties3 getSession() {
    return settings;
  }

  public QueryLogger getLog() {
    return settings.getLog();
  }

  public CharsetCodec getValueFactory() {
    return valueFactory;
  }

  public CharsetCodec getSecondaryValueFactory() {
    return secondaryValueFactory;
  }

  public String getDatabase() {
    return database;
  }

  public String getServerVersion() {
    return serverVersion;
  }

  // Whether the server's version is at least major.minor.patch.
  public boolean isServerNewerThan(int major, int minor, int patch) {
    // Splits on non-digit runs into at most 4 parts: "1.2.3-x" gives 1, 2, 3. Missing or
    // non-numeric parts count as 0, so "8" is 8.0.0. An equal version counts as newer.
    String[] parts = serverVersion.split("[^0-9]+", 4);
    int[] want = {major, minor, patch};
    for (int i = 0; i < 3; i++) {
      int have = i < parts.length ? OperatingSystemUtil.parseInt(parts[i], 0) : 0;
      if (have != want[i]) {
        return have > want[i];
      }
    }
    return true;
  }

  // The parameters of the routines of that type (PROCEDURE or FUNCTION) matching the schema and routine name patterns,
  // from the parameter lists in mysql.proc: a function's return value (mode 6) first, then IN (1), OUT (2), INOUT (3).
  public Vector<BinlogOption> getProcedureDefinitions(NamedTable routine, String routineType) throws Exception {
    // Schema and routine names are LIKE patterns.
    MysqlStatement stmt = new MysqlStatement("SELECT CONVERT(param_list USING utf8), CONVERT(returns USING utf8) FROM mysql.proc WHERE db LIKE ? AND name LIKE ? AND type = ?", 1, this);
    stmt.setParameter("db", 254, routine.getSchema());
    stmt.setParameter("name", 254, routine.getRoutineName());
    stmt.setParameter("type", 254, routineType);
    Vector<BinlogOption> params = new Vector<BinlogOption>();
    ResultSetBase rs = stmt.executeQuery();
    try {
      while (rs.readNextRow()) {
        if ("FUNCTION".equalsIgnoreCase(routineType)) {
          addParameter(params, "RETURNS " + rs.getObject(1), 6); // the type, after a name that is dropped
        }
        String list = (String) rs.getObject(0);
        int depth = 0;
        int start = 0;
        char quote = 0;
        // The loop runs one past the end as a ',' so the last parameter is added. Commas inside
        // quotes or parentheses, as in decimal(10,2), do not split.
        for (int i = 0; i <= list.length(); i++) {
          char c = i < list.length() ? list.charAt(i) : ',';
          if (quote != 0) {
            // A quote ends only at the same character. A doubled `` closes and reopens, so it
            // stays inside the quote.
            quote = c == quote ? 0 : quote;
          } else if (c == '\'' || c == '"' || c == '`') {
            quote = c;
          } else if (c == '(' || c == ')') {
            depth += c == '(' ? 1 : -1;
          } else if (c == ',' && depth == 0) {
            addParameter(params, list.substring(start, i), 1);
            start = i + 1;
          }
        }
      }
    } finally {
      rs.close();
    }
    return params;
  }

  private static void addParameter(Vector<BinlogOption> params, String text, int mode) {
    Matcher m = PARAMETER.matcher(text);
    // An empty piece, as from a routine without parameters, is skipped, and so is text that does
    // not match.
    if (text.trim().isEmpty() || !m.matches()) {
      return;
    }
    String modeName = m.group(1) == null ? "" : m.group(1).toUpperCase();
    // Backquotes are removed and doubled `` become a single `.
    String name = m.group(2).startsWith("`") ? m.group(2).substring(1, m.group(2).length() - 1).replace("``", "`") : m.group(2);
    // OUT gives 2 and INOUT gives 3; anything else keeps the mode passed in (1 for IN or no
    // keyword, 6 for a return value).
    params.add(new BinlogOption(mode == 6 ? null : name, modeName.equals("OUT") ? 2 : modeName.equals("INOUT") ? 3 : mode, m.group(3), m.group(4), m.group(5)));
  }

  public int getConnectionId() {
    return connectionId;
  }

  public SqlException getLastError() {
    return lastError;
  }

  public boolean isSslMode() {
    return isSslMode(settings);
  }

  public boolean getZeroDatesToNull() {
    // Defaults to true; the two settings below default to false.
    return OperatingSystemUtil.parseBoolean(settings.getProperty("ZeroDatesToNull"), true);
  }

  public boolean getReplaceInvalidDates() {
    return OperatingSystemUtil.parseBoolean(settings.getProperty("ReplaceInvalidDatesWithNull"), false);
  }

  public boolean getConvertDatetimeToGmt() {
    return OperatingSystemUtil.parseBoolean(settings.getProperty("ConvertDatetimeToGMT"), false);
  }

  // Whether a command's response is being read.
  public boolean isActive() {
    return active;
  }

  // Its results all read, the query no longer runs: its pending query timeout is dropped.
  public void setActive(boolean active) {
    this.active = active;
    QueryCanceller canceller = stream == null ? null : stream.getCanceller();
    if (!active && canceller != null) {
      // Detached before cancelling, so a later setActive(false) finds no canceller and does
      // nothing more.
      stream.setCanceller(null);
      canceller.cancel(canceller.getReason());
      MySqlDataContext.removeTimeout(connectionId);
    }
  }

  // A connection made for one statement is closed when its result is done.
  public boolean isAutoRelease() {
    return uncontrolled;
  }

  public boolean isPooled() {
    return uncontrolled;
  }

  public void release() throws Exception {
    close();
  }

  // Its answer (an error, or readResult's OK) ends the statement: its timeout is dropped, and a connection made for it is closed.
  public void endStatement() throws Exception {
    setActive(false);
    // Both checks return uncontrolled, so only connections made for one statement are released.
    if (isAutoRelease() && isPooled()) {
      release();
    }
  }

  public boolean isOpen() {
    return stream != null && stream.isOpen();
  }

  public void close() throws Exception {
    // A closed connection does nothing, so repeated calls are harmless.
    if (isOpen()) {
      try {
        PacketWriter out = new PacketWriter();
        PacketUtils.writeQuit(out);
        // QUIT starts a new command, so its sequence is 0.
        stream.send(PacketParser.framePacket(out.toBytes(), (byte) 0));
      } catch (java.io.IOException ignore) {
        // the server has gone already
      } finally {
        // The stream and tunnel are closed even when QUIT cannot be sent.
        stream.close();
        closeTunnel();
        active = false;
      }
    }
  }
}

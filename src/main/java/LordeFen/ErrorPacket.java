/*
 * Decodes an ERR packet into error code, SQLSTATE and message, and turns them into an
 * SqlException. parse or read must run before the getters, which return zero or null until then.
 */
package LordeFen;

import java.nio.charset.Charset;

// An ERR packet: 0xff, error code, '#' and SQLSTATE, message.
class ErrorPacket {
  static final int TYPE = 255;
  static final int HEADER = 255;
  private final ByteReader source;
  private final Charset charset;
  private int errorCode;
  private String sqlState;
  private String message;

  ErrorPacket(byte[] packet, Charset charset) {
    this.source = new ByteReader(packet);
    this.charset = charset;
  }

  public void parse() throws ProtocolException {
    // A fresh reader over the same array starts again at the payload, so parse can run more than
    // once.
    ByteReader r = new ByteReader(source.buf);
    if (r.readByte() != TYPE) {
      throw new ProtocolException(1, "Invalid error packet.");
    }
    // The error code is two little-endian bytes.
    errorCode = r.readShort();
    sqlState = "HY000";
    // Peeks at the current byte without consuming it; only when it is '#' are the five SQLSTATE
    // bytes read, otherwise HY000 stays.
    if (r.hasRemaining() && r.buf[r.pos] == '#') {
      r.skip(1);
      sqlState = new String(r.readBytes(5), charset);
    }
    message = r.readRemaining(charset);
  }

  public void read() throws ProtocolException {
    parse();
  }

  public int getErrorCode() {
    return errorCode;
  }

  public int getVendorCode() {
    return errorCode;
  }

  public String getSqlState() {
    return sqlState;
  }

  public String getMessage() {
    return message;
  }

  public String getErrorMessage() {
    return message;
  }

  // The server's error as an exception, its code, SQLSTATE and message kept.
  SqlException toException() {
    // The message reads "[SQLSTATE] text", and the code and SQLSTATE also go in as properties.
    return ExceptionFactory.create(new SqlErrorInfo.Builder().source(HostType.DATA_SOURCE).code(errorCode).property("exception.vendor_code", OperatingSystemUtil.valueOf(errorCode)).property("exception.server_sqlstate", sqlState).message("[{0}] {1}", sqlState, message).build());
  }
}

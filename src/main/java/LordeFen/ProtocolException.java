package LordeFen;

import java.io.IOException;

// A packet that does not follow the MySQL protocol.
class ProtocolException extends IOException {
  private final int code;

  ProtocolException(int code, String message) {
    super(message);
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}

package LordeFen;

import java.io.IOException;
import java.io.InputStream;

// The server's response to a command: its packets, the first one read ahead.
class ResponsePacket extends PacketReader {
  private byte[] first;

  ResponsePacket(InputStream in) {
    super(in);
  }

  // Reads the first packet; false if the stream ended.
  boolean peek() throws IOException {
    first = super.readPacket(true, true);
    return first != null;
  }

  @Override
  public byte[] readPacket(boolean wait, boolean keep) throws IOException {
    if (first != null) {
      byte[] p = first;
      first = null;
      return p;
    }
    return super.readPacket(wait, keep);
  }

  public byte[] getPayload(boolean wait) throws IOException {
    return readPacket(wait);
  }
}

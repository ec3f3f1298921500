/*
 * Over a stream, readPacket returns whole packets, header included, and by default records each in
 * a list that release later trims by identity and getPackets exposes directly.
 */
package LordeFen;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

// Reads fields of one packet, or (on a stream) whole packets, each with its 4-byte header.
class PacketReader extends ByteReader {
  private final InputStream in;
  private final List<byte[]> packets = new ArrayList<byte[]>();

  /**
   * With a single packet's bytes there is no stream, so readPacket always returns null.
   */
  PacketReader(byte[] packet) {
    super(packet);
    in = null;
  }

  PacketReader(InputStream in) {
    super(null);
    this.in = in;
  }

  public byte[] readPacket(boolean wait) throws IOException {
    return readPacket(wait, true);
  }

  // The next packet, null at the end of the stream or, when not waiting, if none has arrived; kept ones are listed by getPackets().
  public byte[] readPacket(boolean wait, boolean keep) throws IOException {
    if (in == null || !wait && in.available() == 0) {
      return null;
    }
    byte[] header = new byte[4];
    // The first byte is read alone so that a stream ending between packets gives null, while an
    // end inside a packet throws EOFException from readFully.
    int first = in.read();
    if (first < 0) {
      return null;
    }
    header[0] = (byte) first;
    readFully(header, 1, 3);
    int length = (int) BinaryReader.readLong(header, 0, 3);
    byte[] packet = new byte[4 + length];
    System.arraycopy(header, 0, packet, 0, 4);
    readFully(packet, 4, length);
    // A length of 0xffffff means the payload goes on in the next packet: its header is dropped and
    // its payload appended until a shorter one arrives; only the first header is kept.
    while (length == 0xffffff) {
      readFully(header, 0, 4);
      length = (int) BinaryReader.readLong(header, 0, 3);
      byte[] joined = new byte[packet.length + length];
      System.arraycopy(packet, 0, joined, 0, packet.length);
      readFully(joined, packet.length, length);
      packet = joined;
    }
    if (keep) {
      recordPacket(packet);
    }
    return packet;
  }

  private void readFully(byte[] b, int off, int len) throws IOException {
    while (len > 0) {
      int n = in.read(b, off, len);
      if (n < 0) {
        throw new EOFException("The server closed the connection.");
      }
      off += n;
      len -= n;
    }
  }

  public void recordPacket(byte[] packet) {
    packets.add(packet);
  }

  public void release(byte[] packet) {
    // Searches from the newest packet and removes only the first entry that is the same array
    // object.
    for (int i = packets.size() - 1; i >= 0; i--) {
      if (packets.get(i) == packet) {
        packets.remove(i);
        return;
      }
    }
  }

  public List<byte[]> getPackets() {
    return packets;
  }
}

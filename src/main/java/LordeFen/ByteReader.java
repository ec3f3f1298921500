/*
 * Works as a cursor over one packet array. Each read checks bounds, takes a little-endian or
 * length-encoded value at pos and advances pos, so calls must follow the packet's field order.
 * ErrorPacket reads buf and pos directly to peek without consuming.
 */
package LordeFen;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

// Reads the fields of one packet; the packet's 4-byte header is skipped.
class ByteReader {
  protected byte[] buf;
  protected int pos;

  ByteReader(byte[] packet) {
    buf = packet;
    pos = 4;
  }

  private void require(int n) throws ProtocolException {
    // A null buffer, a negative count or a read past the end all throw ProtocolException, so a
    // truncated packet fails here rather than with an index error.
    if (buf == null || n < 0 || pos + n > buf.length) {
      throw new ProtocolException(1, "Cannot read bytes from the stream.");
    }
  }

  public boolean hasRemaining() {
    return buf != null && pos < buf.length;
  }

  public int readByte() throws ProtocolException {
    require(1);
    return buf[pos++] & 0xff;
  }

  public int readShort() throws ProtocolException {
    return (int) readLong(2);
  }

  public int readInt() throws ProtocolException {
    return (int) readLong(4);
  }

  public long readLong(int length) throws ProtocolException {
    require(length);
    long v = BinaryReader.readLong(buf, pos, length);
    pos += length;
    return v;
  }

  public byte[] readBytes(int n) throws ProtocolException {
    require(n);
    byte[] b = new byte[n];
    System.arraycopy(buf, pos, b, 0, n);
    pos += n;
    return b;
  }

  // A length-encoded integer; -1 for the NULL marker.
  public long readLengthEncodedLong() throws ProtocolException {
    int c = readByte();
    switch (c) {
      // The first byte 251 marks NULL; 252, 253 and 254 prefix 2-, 3- or 8-byte little-endian
      // values, so FC 10 27 reads as 10000; 255 falls to default and reads as 255.
      case 251: return -1;
      case 252: return readLong(2);
      case 253: return readLong(3);
      case 254: return readLong(8);
      default: return c;
    }
  }

  public String readLengthEncodedString(Charset cs) throws ProtocolException {
    long n = readLengthEncodedLong();
    // The length is cast to int and then checked by require, so a length larger than the bytes
    // left throws instead of reading on.
    return n < 0 ? null : new String(readBytes((int) n), charset(cs));
  }

  // A string up to the next zero byte, or to the end of the packet.
  public String readTerminatedString(Charset cs) throws ProtocolException {
    // With a count of zero, require rejects only a null buffer or a pos already past the end.
    require(0);
    int end = pos;
    while (end < buf.length && buf[end] != 0) {
      end++;
    }
    String s = new String(buf, pos, end - pos, charset(cs));
    // Moves past the zero byte; when no zero byte was found, pos stops at the end rather than one
    // past it.
    pos = Math.min(end + 1, buf.length);
    return s;
  }

  public String readString(Charset cs, boolean lengthEncoded) throws ProtocolException {
    return lengthEncoded ? readLengthEncodedString(cs) : readTerminatedString(cs);
  }

  public String readRemaining(Charset cs) throws ProtocolException {
    require(0);
    String s = new String(buf, pos, buf.length - pos, charset(cs));
    pos = buf.length;
    return s;
  }

  public void skip(int n) throws ProtocolException {
    require(n);
    pos += n;
  }

  private static Charset charset(Charset cs) {
    // A null charset means UTF-8 for every string read.
    return cs == null ? StandardCharsets.UTF_8 : cs;
  }
}

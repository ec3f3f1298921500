/*
 * Builds a packet payload in memory from little-endian integers and MySQL length-encoded integers
 * and strings, then hands it out as a byte array; it is the PacketOutput that writeExecute fills.
 */
package LordeFen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

class PacketWriter extends ByteArrayOutputStream implements PacketOutput {
  @Override
  public void write(byte[] data) {
    write(data, 0, data.length);
  }

  @Override
  public void writeByte(int b) {
    write(b);
  }

  private void writeLong(long v, int length) {
    for (int i = 0; i < length; i++) {
      // Low byte first; write keeps only the low 8 bits of each shifted value.
      write((int) (v >>> (8 * i)));
    }
  }

  @Override
  public void writeInt(int v) {
    writeLong(v, 4);
  }

  /**
   * Takes a long so values up to 0xffffffff fit.
   */
  public void writeUnsignedInt(long v) {
    writeLong(v, 4);
  }

  @Override
  public void writeLengthEncodedInt(long v) {
    // 300 is past 250, so it is written as 252 then 0x2C 0x01; values up to 250 take one byte.
    if (v < 251) {
      write((int) v);
    } else if (v < 0x10000) {
      write(252);
      writeLong(v, 2);
    } else if (v < 0x1000000) {
      write(253);
      writeLong(v, 3);
    } else {
      write(254);
      writeLong(v, 8);
    }
  }

  // Text in the character set's encoding (UTF-8 without one).
  public void writeString(String s, CharsetInfo cs) throws IOException {
    if (s != null) {
      write(CryptoUtils.encode(s, cs == null ? StandardCharsets.UTF_8.name() : cs.getEncoding()));
    }
  }

  /**
   * A null string writes only the 0 terminator.
   */
  public void writeCString(String s, CharsetInfo cs) throws IOException {
    writeString(s, cs);
    write(0);
  }

  public void writeLengthEncodedString(String s, CharsetInfo cs) throws IOException {
    byte[] b = CryptoUtils.encode(s, cs == null ? StandardCharsets.UTF_8.name() : cs.getEncoding());
    writeLengthEncodedInt(b.length);
    write(b);
  }

  @Override
  public byte[] toBytes() {
    return toByteArray();
  }
}

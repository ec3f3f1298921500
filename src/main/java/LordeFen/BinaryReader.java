/*
 * Static readers that take integers from an array at an offset, with only Java's own bounds
 * checks.
 */
package LordeFen;

// Little-endian numbers of the binary protocol.
class BinaryReader {
  public static int readUnsignedByte(byte[] buf, int offset) {
    return buf[offset] & 0xff;
  }

  public static int readUnsignedShort(byte[] buf, int offset) {
    return (int) readLong(buf, offset, 2);
  }

  public static long readLong(byte[] buf, int offset, int length) {
    long v = 0;
    // Walks from the last, most significant byte down, so bytes 34 12 give 0x1234.
    for (int i = length - 1; i >= 0; i--) {
      v = (v << 8) | (buf[offset + i] & 0xff);
    }
    return v;
  }

  // A signed number of 1, 2, 4 or 8 bytes.
  public static long readSigned(byte[] buf, int offset, int length) {
    int shift = 64 - 8 * length;
    // Shifting left and then arithmetically right sign-extends; with length 2 the shift is 48, so
    // 0xFFFF becomes -1.
    return readLong(buf, offset, length) << shift >> shift;
  }
}

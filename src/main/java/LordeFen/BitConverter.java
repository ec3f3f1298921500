package LordeFen;

class BitConverter {
  // The big-endian number of a BIT value.
  public static long toNumber(byte[] data, int offset, int length) {
    long v = 0;
    for (int i = 0; i < length; i++) {
      v = (v << 8) | (data[offset + i] & 0xff);
    }
    return v;
  }
}

/*
 * Byte helpers. One draws random bytes from a SecureRandom-based source. The others turn
 * BigInteger values into unsigned magnitudes and DER-encode a pair of them.
 */
package LordeFen;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

class ByteUtils {
  private static final RandomSource RANDOM = new DefaultRandomSource();

  static byte[] randomBytes(int length) {
    byte[] bytes = new byte[length];
    RANDOM.nextBytes(bytes);
    return bytes;
  }

  // Big-endian magnitude without the sign byte.
  static byte[] toUnsignedBytes(BigInteger value) {
    byte[] bytes = value.toByteArray();
    // toByteArray adds a leading zero when the top bit is set, so 255 gives 00 FF and is trimmed
    // to FF; zero stays as the single byte 00.
    if (bytes.length > 1 && bytes[0] == 0) {
      byte[] trimmed = new byte[bytes.length - 1];
      System.arraycopy(bytes, 1, trimmed, 0, trimmed.length);
      return trimmed;
    }
    return bytes;
  }

  // DER SEQUENCE { INTEGER r, INTEGER s } of two unsigned magnitudes (short-form lengths).
  static byte[] encodeDer(byte[] r, byte[] s) {
    byte[] ri = derInteger(r);
    byte[] si = derInteger(s);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(0x30);
    out.write(ri.length + si.length);
    out.writeBytes(ri);
    out.writeBytes(si);
    return out.toByteArray();
  }

  private static byte[] derInteger(byte[] magnitude) {
    // A zero pad keeps a magnitude with its top bit set from reading as negative, so FF becomes 02
    // 02 00 FF; the magnitude must not be empty.
    int pad = (magnitude[0] & 0x80) != 0 ? 1 : 0;
    byte[] bytes = new byte[2 + pad + magnitude.length];
    bytes[0] = 2;
    bytes[1] = (byte) (pad + magnitude.length);
    System.arraycopy(magnitude, 0, bytes, 2 + pad, magnitude.length);
    return bytes;
  }
}

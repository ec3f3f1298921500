package LordeFen;

import java.io.UnsupportedEncodingException;

class CryptoUtils {
  public static byte[] encode(String s, String encoding) throws UnsupportedEncodingException {
    return s.getBytes(encoding);
  }

  // a XOR b, b repeated as often as a needs.
  public static byte[] xor(byte[] a, byte[] b) {
    byte[] r = new byte[a.length];
    for (int i = 0; i < a.length; i++) {
      r[i] = (byte) (a[i] ^ b[i % b.length]);
    }
    return r;
  }
}

package LordeFen;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class DigestUtils {
  // algorithm as "SHA1", "SHA256" or its Java name.
  public static byte[] digest(String algorithm, byte[] data) throws NoSuchAlgorithmException {
    return MessageDigest.getInstance(algorithm.replaceFirst("^SHA(\\d)", "SHA-$1")).digest(data);
  }
}

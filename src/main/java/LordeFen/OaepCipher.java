/*
 * Callers set the input and key, may choose padding and hash through config, call encrypt, then
 * read getOutput, which stays null until an encrypt succeeds. Mode defaults to 0 and padding to
 * PKCS#1 v1.5.
 */
package LordeFen;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

// RSA encryption with a PEM public key (mode 0), OAEP or PKCS#1 v1.5 padding.
class OaepCipher {
  private byte[] input;
  private byte[] key;
  private byte[] output;
  private int mode;
  private boolean oaep;
  private String mgfHash = "SHA-1";

  public void setInput(byte[] data, int offset, int length) {
    // Copies the slice, so later changes to data do not change what is encrypted.
    input = new byte[length];
    System.arraycopy(data, offset, input, 0, length);
  }

  public void setKey(byte[] pem) {
    key = pem;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  // "UseOAEP=true" or "MGF1HashAlgorithm=SHA1".
  public void config(String setting) {
    // Splits at the first '=' only; unknown keys are ignored, and a known key without '=' throws
    // ArrayIndexOutOfBoundsException.
    String[] kv = setting.split("=", 2);
    if ("UseOAEP".equalsIgnoreCase(kv[0])) {
      oaep = Boolean.parseBoolean(kv[1]);
    } else if ("MGF1HashAlgorithm".equalsIgnoreCase(kv[0])) {
      // Upper-cases and inserts the dash, so sha256 and SHA-256 both become SHA-256.
      mgfHash = kv[1].toUpperCase().replaceFirst("^SHA-?", "SHA-");
    }
  }

  public void encrypt() throws Exception {
    if (mode != 0) {
      throw new IllegalStateException("Only public-key encryption is supported.");
    }
    // Strips the armor lines and all whitespace, leaving the Base64 of an X.509
    // SubjectPublicKeyInfo.
    String pem = new String(key, StandardCharsets.US_ASCII).replaceAll("-----[A-Z ]+-----|\\s", "");
    PublicKey pub = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(pem)));
    Cipher cipher;
    if (oaep) {
      cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
      // One hash serves as both the OAEP digest and the MGF1 hash, with an empty label.
      cipher.init(Cipher.ENCRYPT_MODE, pub, new OAEPParameterSpec(mgfHash, "MGF1", new MGF1ParameterSpec(mgfHash), PSource.PSpecified.DEFAULT));
    } else {
      cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      cipher.init(Cipher.ENCRYPT_MODE, pub);
    }
    // Input longer than the key allows (with a 2048-bit key, 214 bytes for OAEP SHA-1, 245 for
    // PKCS#1 v1.5) makes doFinal throw.
    output = cipher.doFinal(input);
  }

  public byte[] getOutput() {
    return output;
  }
}

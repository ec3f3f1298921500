package LordeFen;

import static org.junit.jupiter.api.Assertions.*;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import org.junit.jupiter.api.Test;

class DsaSignerTest {
  /**
   * One 1024-bit key pair serves all tests. Its 160-bit subgroup order makes r and s 20 bytes
   * each.
   */
  static final KeyPair KEYS = keys();
  static final byte[] MSG = "signed message".getBytes();

  static KeyPair keys() {
    try {
      KeyPairGenerator g = KeyPairGenerator.getInstance("DSA");
      g.initialize(1024);
      return g.generateKeyPair();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  static KeyParameters params(boolean withPrivate) {
    DSAParams d = ((DSAPublicKey) KEYS.getPublic()).getParams();
    KeyParameters p = new KeyParameters();
    // toByteArray is big-endian two's complement, so a value may carry a leading zero byte.
    p.prime = d.getP().toByteArray();
    p.subgroupOrder = d.getQ().toByteArray();
    p.generator = d.getG().toByteArray();
    p.publicKey = ((DSAPublicKey) KEYS.getPublic()).getY().toByteArray();
    // Without the private key the signer can still verify but cannot sign.
    if (withPrivate) p.privateKey = ((DSAPrivateKey) KEYS.getPrivate()).getX().toByteArray();
    return p;
  }

  static byte[] jdkSign(String alg, byte[] data) throws Exception {
    Signature s = Signature.getInstance(alg);
    s.initSign(KEYS.getPrivate());
    s.update(data);
    return s.sign();
  }

  static boolean jdkVerify(String alg, byte[] data, byte[] sig) throws Exception {
    Signature s = Signature.getInstance(alg);
    s.initVerify(KEYS.getPublic());
    s.update(data);
    return s.verify(sig);
  }

  @Test
  void signsAndVerifiesSha1HashInBothFormats() throws Exception {
    byte[] hash = MessageDigest.getInstance("SHA-1").digest(MSG);
    byte[] other = MessageDigest.getInstance("SHA-1").digest("other".getBytes());
    DsaSigner signer = new DsaSigner();
    signer.setKeyParameters(params(true));

    byte[] plain = signer.signHash(hash);
    // The plain format is r then s, 20 bytes each: 40 in all.
    assertEquals(40, plain.length);
    assertTrue(jdkVerify("SHA1withDSAinP1363Format", MSG, plain));
    assertTrue(signer.verifySignature(hash, plain));
    // NONEwith signs the given bytes as the hash, so a JDK signature over the hash must verify
    // too.
    assertTrue(signer.verifySignature(hash, jdkSign("NONEwithDSAinP1363Format", hash)));
    assertFalse(signer.verifySignature(other, plain));

    // Format 1 switches the output to a DER SEQUENCE (0x30) of two INTEGERs.
    signer.setSignatureFormat(1);
    byte[] der = signer.signHashWithAlgorithm(hash, "SHA1");
    assertEquals(0x30, der[0]);
    assertTrue(jdkVerify("SHA1withDSA", MSG, der));
    assertTrue(signer.verifyHashWithAlgorithm(hash, "SHA1", der));
    assertTrue(signer.verifyHashWithAlgorithm(hash, "SHA1", jdkSign("NONEwithDSA", hash)));
    assertFalse(signer.verifyHashWithAlgorithm(other, "SHA1", der));
  }

  // A hash longer than the 160-bit subgroup order: its leftmost bits are signed, r and s each take the order's length.
  @Test
  void signsAndVerifiesSha256HashWithTheSmallerOrder() throws Exception {
    byte[] hash = MessageDigest.getInstance("SHA-256").digest(MSG);
    DsaSigner signer = new DsaSigner();
    signer.setKeyParameters(params(true));
    byte[] plain = signer.signHashWithAlgorithm(hash, "SHA256");
    assertEquals(40, plain.length);
    assertTrue(signer.verifyHashWithAlgorithm(hash, "SHA256", plain));
    assertTrue(jdkVerify("SHA256withDSAinP1363Format", MSG, plain));
    assertTrue(signer.verifySignature(hash, jdkSign("SHA256withDSAinP1363Format", MSG)));
  }

  @Test
  void rejectsBadParametersMissingKeysUnknownAlgorithmAndNullHash() throws Exception {
    byte[] hash = new byte[20];
    DsaSigner signer = new DsaSigner();
    // Any call before setKeyParameters fails with this message.
    assertEquals("DSA parameters not set.", assertThrows(ClientException.class, () -> signer.signHash(hash)).getMessage());
    assertThrows(ClientException.class, () -> signer.verifySignature(hash, new byte[40]));
    KeyParameters bad = params(true);
    // Bad parameters are rejected when set, not later when used.
    bad.prime = new byte[] {0};
    assertEquals("Specified DSA parameters are invalid.",
        assertThrows(ClientException.class, () -> signer.setKeyParameters(bad)).getMessage());
    signer.setKeyParameters(params(false));
    assertEquals("Cannot sign without a private key.",
        assertThrows(ClientException.class, () -> signer.signHash(hash)).getMessage());
    // MD5 is refused as the hash name both for signing and for verifying.
    assertThrows(ClientException.class, () -> signer.signHashWithAlgorithm(hash, "MD5"));
    assertThrows(ClientException.class, () -> signer.verifyHashWithAlgorithm(hash, "MD5", new byte[40]));
    assertThrows(NullArgumentException.class, () -> signer.signHash(null));
    assertThrows(NullArgumentException.class, () -> signer.verifySignature(null, new byte[40]));
  }
}

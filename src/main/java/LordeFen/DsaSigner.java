/*
 * Signs and verifies hashes with DSA using BigInteger arithmetic. setKeyParameters must run first
 * to load the prime, subgroup order, generator and at least one of the two keys. signHash needs
 * the private key and verifySignature uses the public key. Signatures are either r followed by s,
 * each exactly the subgroup order's byte length, or DER, as chosen by setSignatureFormat;
 * verification accepts both, using isDerEncoded to tell them apart. The two WithAlgorithm methods
 * only check the algorithm name before delegating.
 */
package LordeFen;

import java.math.BigInteger;

public class DsaSigner
  extends SignerBase
{
  private static final BigInteger TWO = BigInteger.valueOf(2L);
  private static final BigInteger ORDER_LIMIT = TWO.pow(160);
  private int reserved = 0;
  private RandomSource random = new DefaultRandomSource();
  
  private BigInteger prime = null;
  private BigInteger subgroupOrder = null;
  private BigInteger generator = null;
  private BigInteger publicKey = null;
  private BigInteger privateKey = null;
  private BigInteger seedValue = null;
  
  private int signatureFormat = 0;
  
  public DsaSigner()
  {
    // setKeyParameters later replaces keySize with the prime's bit length.
    keySizes = new KeySizeRange[] { new KeySizeRange(512, 4096, 64) };
    keySize = 1024;
  }
  
  public void setSignatureFormat(int format)
  {
    signatureFormat = format;
  }
  
  public byte[] signHash(byte[] hash)
    throws ClientException
  {
    if (hash == null) {
      throw new NullArgumentException("rgbHash");
    }
    if (generator == null) {
      throw new ClientException("DSA parameters not set.");
    }
    if (privateKey == null) {
      throw new ClientException("Cannot sign without a private key.");
    }
    // This is the byte length of each half: a 160-bit subgroup order gives 20, so a plain
    // signature is 40 bytes.
    int len = subgroupOrder.bitLength() / 8;
    for (;;)
    {
      byte[] bytes = ByteUtils.randomBytes(len);
      BigInteger k = new BigInteger(1, bytes);
      // k is drawn again until it lies in 1..q-1, with q the subgroup order.
      if ((!k.equals(BigInteger.ZERO)) && (k.compareTo(subgroupOrder) < 0))
      {
        // The hash is cut to its leftmost q-bit-length bits, so a 32-byte hash with a 160-bit q
        // shifts right by 256-160 = 96 bits; a shorter hash is used whole.
        BigInteger m = new BigInteger(1, hash).shiftRight(Math.max(0, 8 * hash.length - subgroupOrder.bitLength()));
        // r = (g^k mod p) mod q and s = k^-1 (m + x r) mod q, where x is the private key.
        BigInteger r = generator.modPow(k, prime).mod(subgroupOrder);
        BigInteger s = k.modInverse(subgroupOrder).multiply(m.add(privateKey.multiply(r))).mod(subgroupOrder);
        byte[] rBytes = ByteUtils.toUnsignedBytes(r);
        byte[] sBytes = ByteUtils.toUnsignedBytes(s);
        // retry with a new k until both halves have the full length
        if ((rBytes.length == len) && (sBytes.length == len))
        {
          byte[] sig = null;
          if (signatureFormat == 0)
          {
            sig = new byte[rBytes.length + sBytes.length];
            System.arraycopy(rBytes, 0, sig, 0, rBytes.length);
            System.arraycopy(sBytes, 0, sig, rBytes.length, sBytes.length);
          }
          else
          {
            // A format other than 0 or 1 leaves the loop and throws, but only after a usable k has
            // been found.
            if (signatureFormat != 1) {
              break;
            }
            sig = ByteUtils.encodeDer(rBytes, sBytes);
          }
          return sig;
        }
      }
    }
    throw new ClientException("Unknown signature format");
  }
  
  public void setKeyParameters(KeyParameters parameters)
    throws ClientException
  {
    BigInteger p = null;
    // The prime and the subgroup order must each be present with a nonzero intValue(), i.e. low 32
    // bits. The generator and at least one key must also be present; otherwise no field changes
    // and the call throws.
    if ((parameters.prime != null) && ((p = new BigInteger(1, parameters.prime)).intValue() != 0) && (parameters.subgroupOrder != null))
    {
      BigInteger q;
      if ((q = new BigInteger(1, parameters.subgroupOrder)).intValue() != 0){
        if ((parameters.generator != null) && ((parameters.publicKey != null) || (parameters.privateKey != null)))
        {
          keySize = p.bitLength();
          prime = p;
          subgroupOrder = q;
          
          generator = new BigInteger(1, parameters.generator);
          // A key that is not supplied keeps whatever value the field already held.
          if (parameters.publicKey != null) {
            publicKey = new BigInteger(1, parameters.publicKey);
          }
          if (parameters.privateKey != null) {
            privateKey = new BigInteger(1, parameters.privateKey);
          }
          return;
        }
      }
    }
    throw new ClientException("Specified DSA parameters are invalid.");
  }
  
  public byte[] signHashWithAlgorithm(byte[] hash, String algorithm)
    throws ClientException
  {
    if (hash == null) {
      throw new NullArgumentException("rgbHash");
    }
    // Accepts the listed names and dotted identifiers. The name only gates the call and does not
    // change how the hash is signed.
    if ((algorithm == null) || ((!algorithm.equals("SHA1")) && (!algorithm.equals("1.3.14.3.2.26")) && (!algorithm.equals("SHA256")) && (!algorithm.equals("2.16.840.1.101.3.4.2.1")) && (!algorithm.equals("SHA384")) && (!algorithm.equals("2.16.840.1.101.3.4.2.2")) && (!algorithm.equals("SHA512")) && (!algorithm.equals("2.16.840.1.101.3.4.2.3")) && (!algorithm.equals("SHA224")) && (!algorithm.equals("2.16.840.1.101.3.4.2.4")) && (!algorithm.equals("RIPEMD160"))))
    {
      throw new ClientException("DSA signatures require SHA1, SHA256, SHA384, SHA512, SHA224, or RIPEMD160.");
    }
    return signHash(hash);
  }
  
  public boolean verifyHashWithAlgorithm(byte[] hash, String algorithm, byte[] signature)
    throws ClientException
  {
    if (hash == null) {
      throw new NullArgumentException("rgbHash");
    }
    if ((algorithm == null) || ((!algorithm.equals("SHA1")) && (!algorithm.equals("1.3.14.3.2.26")) && (!algorithm.equals("SHA256")) && (!algorithm.equals("2.16.840.1.101.3.4.2.1")) && (!algorithm.equals("SHA384")) && (!algorithm.equals("2.16.840.1.101.3.4.2.2")) && (!algorithm.equals("SHA512")) && (!algorithm.equals("2.16.840.1.101.3.4.2.3")) && (!algorithm.equals("SHA224")) && (!algorithm.equals("2.16.840.1.101.3.4.2.4")) && (!algorithm.equals("RIPEMD160"))))
    {
      throw new ClientException("DSA signatures require SHA1, SHA256, SHA384, SHA512, SHA224, or RIPEMD160.");
    }
    return verifySignature(hash, signature);
  }
  
  public boolean verifySignature(byte[] hash, byte[] signature)
    throws ClientException
  {
    if (hash == null) {
      throw new NullArgumentException("rgbHash");
    }
    if (signature == null) {
      throw new NullArgumentException("rgbSignature");
    }
    if (generator == null) {
      throw new ClientException("DSA parameters not set.");
    }
    // A signature shorter than one half's length is rejected at once.
    if (signature.length < subgroupOrder.bitLength() / 8) {
      return false;
    }
    byte[] r = null;
    byte[] s = null;
    if (isDerEncoded(signature))
    {
      int totalLen = 0;
      int rLen = 0;
      int sLen = 0;
      int pos = 0;
      // The DER layout read here is: byte 1 total length, byte 2 r's tag, byte 3 r's length, then
      // r, one tag byte, s's length and s.
      totalLen = 0xFF & signature[1];
      
      pos = 3;
      rLen = 0xFF & signature[(pos++)];
      if (pos + rLen + 2 > signature.length) {
        return false;
      }
      r = new byte[rLen];
      System.arraycopy(signature, pos, r, 0, r.length);
      pos += r.length + 1;
      sLen = 0xFF & signature[(pos++)];
      if ((sLen <= 0) || (pos + sLen > signature.length)) {
        return false;
      }
      s = new byte[sLen];
      System.arraycopy(signature, pos, s, 0, s.length);
      // The total must equal both values plus their two tag bytes and two length bytes, so a
      // 20-byte r and a 20-byte s need a total of 44.
      if (totalLen != s.length + r.length + 4) {
        return false;
      }
    }
    else
    {
      // plain format: r takes the subgroup order's length (as signHash writes it), s the rest
      int rLen = subgroupOrder.bitLength() / 8;
      r = new byte[rLen];
      System.arraycopy(signature, 0, r, 0, rLen);
      int sLen = signature.length - rLen;
      // A signature of exactly one half's length leaves no bytes for s and fails.
      if (sLen <= 0) {
        return false;
      }
      s = new byte[sLen];
      System.arraycopy(signature, rLen, s, 0, signature.length - rLen);
    }
    BigInteger rValue = new BigInteger(1, r);
    BigInteger sValue = new BigInteger(1, s);
    // Both r and s must lie strictly between 0 and q.
    if ((BigInteger.ZERO.compareTo(rValue) >= 0) || (subgroupOrder.compareTo(rValue) <= 0)) {
      return false;
    }
    if ((BigInteger.ZERO.compareTo(sValue) >= 0) || (subgroupOrder.compareTo(sValue) <= 0)) {
      return false;
    }
    BigInteger m = new BigInteger(1, hash).shiftRight(Math.max(0, 8 * hash.length - subgroupOrder.bitLength()));
    // The check computes w = s^-1, u1 = m w and u2 = r w, all mod q, then v = (g^u1 y^u2 mod p)
    // mod q; the signature holds when v equals r.
    BigInteger w = sValue.modInverse(subgroupOrder);
    BigInteger u1 = m.multiply(w).mod(subgroupOrder);
    BigInteger u2 = rValue.multiply(w).mod(subgroupOrder);
    BigInteger v = generator.modPow(u1, prime).multiply(publicKey.modPow(u2, prime)).mod(prime).mod(subgroupOrder);
    
    return v.equals(rValue);
  }
  
  /**
   * Clears the parameters and keys; keySize and signatureFormat keep their values.
   */
  public void reset()
  {
    reserved = 0;
    random = new DefaultRandomSource();
    prime = null;
    subgroupOrder = null;
    generator = null;
    publicKey = null;
    privateKey = null;
    seedValue = null;
  }
  
  private static boolean isDerEncoded(byte[] bytes)
  {
    // This is a structural test only: at least 6 bytes, a first byte of 48, a total length that
    // fits, byte 2 before both r and s, and s ending inside the array.
    if ((bytes == null) || (bytes.length < 6)) {
      return false;
    }
    int pos = 0;
    if (bytes[(pos++)] != 48) {
      return false;
    }
    int totalLen = 0xFF & bytes[pos];
    if (pos + totalLen > bytes.length) {
      return false;
    }
    pos++;
    if (bytes[(pos++)] != 2) {
      return false;
    }
    int rLen = 0xFF & bytes[pos];
    pos += rLen + 1;
    if (pos >= bytes.length) {
      return false;
    }
    if (bytes[(pos++)] != 2) {
      return false;
    }
    int sLen = 0xFF & bytes[pos];
    // pos is at s's length byte, so s's last byte is at pos + sLen and must be a valid index.
    return pos + sLen < bytes.length;
  }
}

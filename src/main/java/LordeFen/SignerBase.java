/*
 * Base holding supported key size ranges and a key size for subclasses.
 */
package LordeFen;

abstract class SignerBase {
  protected KeySizeRange[] keySizes;
  protected int keySize;
}

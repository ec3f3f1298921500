/*
 * Wraps System.arraycopy with the same arguments, bounds and exceptions.
 */
package LordeFen;

class ArrayUtils {
  static void copy(byte[] src, int srcPos, byte[] dst, int dstPos, int length) {
    System.arraycopy(src, srcPos, dst, dstPos, length);
  }
}

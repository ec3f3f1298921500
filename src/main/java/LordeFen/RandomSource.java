/*
 * Fills the given array with random bytes.
 */
package LordeFen;

interface RandomSource {
  void nextBytes(byte[] bytes);
}

/*
 * Holds a minimum key size, a maximum key size and a skip size, all fixed at construction.
 */
package LordeFen;

class KeySizeRange {
  final int minSize;
  final int maxSize;
  final int skipSize;

  KeySizeRange(int minSize, int maxSize, int skipSize) {
    this.minSize = minSize;
    this.maxSize = maxSize;
    this.skipSize = skipSize;
  }
}

/*
 * Holds one shared empty array, used as a non-null default, for example BodyBlock.data.
 */
package LordeFen;

class ByteConstants
{
  static final byte[] EMPTY_BYTES = new byte[0];
}

/*
 * A field with tag 2 holding an integer version, encoded as two's-complement big-endian bytes.
 */
package LordeFen;

import java.math.BigInteger;

class HeaderBlock
  extends FieldBase
{
  int version;

  HeaderBlock()
  {
    tag = 2;
  }

  @Override
  public void encode(EncodeBuffer buffer)
  {
    encodeValue(buffer, BigInteger.valueOf(version).toByteArray());
  }

  @Override
  protected int decodeBody(byte[] data, int position)
  {
    // The version is parsed only when the whole value is in the data; otherwise it keeps its
    // earlier value.
    if (complete) {
      version = new BigInteger(content(data, position)).intValue();
    }
    return decodeRemaining(data, position);
  }
}

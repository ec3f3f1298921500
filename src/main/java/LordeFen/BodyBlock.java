/*
 * A FieldBase field with tag 4 that carries raw bytes.
 */
package LordeFen;

class BodyBlock
  extends FieldBase
{
  byte[] data = ByteConstants.EMPTY_BYTES;

  BodyBlock()
  {
    tag = 4;
  }

  @Override
  public void encode(EncodeBuffer buffer)
  {
    encodeValue(buffer, data);
  }

  @Override
  protected int decodeBody(byte[] data, int position)
  {
    // Content is taken only once the field is complete; the remaining bytes are consumed either
    // way.
    if (complete) {
      this.data = content(data, position);
    }
    return decodeRemaining(data, position);
  }
}

/*
 * A field with tag 12 whose body is UTF-8 text.
 */
package LordeFen;

import java.nio.charset.StandardCharsets;

class TrailerBlock
  extends FieldBase
{
  String text = "";

  TrailerBlock()
  {
    tag = 12;
  }

  @Override
  public void encode(EncodeBuffer buffer)
  {
    encodeValue(buffer, text.getBytes(StandardCharsets.UTF_8));
  }

  @Override
  protected int decodeBody(byte[] data, int position)
  {
    // The text changes only once the field has been decoded completely.
    if (complete) {
      text = new String(content(data, position), StandardCharsets.UTF_8);
    }
    return decodeRemaining(data, position);
  }
}

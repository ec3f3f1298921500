/*
 * Base for tag-length-value fields. decode reads the header through FrameReader, records where the
 * value ends and whether it fits in the data, then hands the body to the subclass. encodeValue
 * writes the content into a fresh buffer, adds the field's tag with writeTag, and appends the
 * result.
 */
package LordeFen;

import java.util.Arrays;

abstract class FieldBase
{
  protected int tag;
  protected int end;
  boolean complete;

  public abstract void encode(EncodeBuffer buffer)
    throws SshException;

  protected abstract int decodeBody(byte[] data, int position);

  int decode(byte[] data, int position)
  {
    FrameReader reader = new FrameReader(data, position);
    try {
      reader.readTag();
    } catch (IndexOutOfBoundsException e) {
      // A header cut short by the end of the data marks the field incomplete and returns the start
      // position unchanged.
      complete = false;
      return position;
    }
    end = reader.end;
    // complete is false when the declared length runs past the data; decodeRemaining then returns
    // the body's start instead of end.
    complete = end <= data.length;
    return decodeBody(data, reader.pos);
  }

  protected int decodeRemaining(byte[] data, int position)
  {
    return complete ? end : position;
  }

  protected void encodeValue(EncodeBuffer buffer, byte[] content)
  {
    EncodeBuffer value = new EncodeBuffer();
    value.write(content);
    value.writeTag(tag);
    buffer.write(value.toBytes());
  }

  protected byte[] content(byte[] data, int position)
  {
    return Arrays.copyOfRange(data, position, end);
  }
}

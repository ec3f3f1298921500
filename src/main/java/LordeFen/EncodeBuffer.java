/*
 * Collects bytes; writeTag wraps everything written so far in a tag-length header, so nested
 * values are built from the inside out.
 */
package LordeFen;

import java.io.ByteArrayOutputStream;

class EncodeBuffer
{
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();

  void write(byte[] bytes)
  {
    out.writeBytes(bytes);
  }

  void writeTag(int tag)
  {
    byte[] content = out.toByteArray();
    int length = content.length;
    out.reset();
    out.write(tag);
    if (length < 128) {
      out.write(length);
    } else {
      // Long form counts the bytes the length needs: 300 has 23 leading zeros, giving (39 - 23) /
      // 8 = 2 and the header 82 01 2C.
      int count = (39 - Integer.numberOfLeadingZeros(length)) / 8;
      out.write(0x80 | count);
      for (int i = count - 1; i >= 0; i--) {
        out.write(length >>> (8 * i));
      }
    }
    out.writeBytes(content);
  }

  byte[] toBytes()
  {
    return out.toByteArray();
  }
}

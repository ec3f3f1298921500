/*
 * Walks nested tag-length-value data; readTag reads a one-byte tag and a length, and sets end to
 * where the value stops. enter or beginMessage pushes that end onto a stack so hasNext stops
 * there, and leave pops it and moves pos past the nested content, so each open needs a matching
 * leave. The tag field remembers a header that has already been read, so opening does not read it
 * twice.
 */
package LordeFen;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;

class FrameReader
{
  private final byte[] data;
  private final ArrayDeque<Integer> ends = new ArrayDeque<>();
  private int tag = -1;
  int pos;
  int end;

  FrameReader(byte[] data)
  {
    this(data, 0);
  }

  FrameReader(byte[] data, int pos)
  {
    this.data = data;
    this.pos = pos;
    end = data.length;
  }

  int readTag()
  {
    tag = data[pos++] & 0xFF;
    int length = data[pos++] & 0xFF;
    // Lengths above 127 are in long form: the low seven bits count the length bytes that follow,
    // read big-endian. For example 0x82 0x01 0x00 gives 256.
    if (length > 127) {
      int count = length & 0x7F;
      length = 0;
      while (count-- > 0) {
        length = (length << 8) | (data[pos++] & 0xFF);
      }
    }
    end = pos + length;
    return tag;
  }

  int readHeader()
  {
    return readTag();
  }

  byte[] remainingBytes()
  {
    tag = -1;
    byte[] value = Arrays.copyOfRange(data, pos, end);
    pos = end;
    return value;
  }

  byte[] readBytes()
  {
    readTag();
    return remainingBytes();
  }

  byte[] readRaw()
  {
    int start = pos;
    readBytes();
    return Arrays.copyOfRange(data, start, end);
  }

  int readInt()
  {
    return new BigInteger(readBytes()).intValue();
  }

  String readString()
  {
    return new String(readBytes(), StandardCharsets.UTF_8);
  }

  boolean hasNext()
  {
    return pos < (ends.isEmpty() ? data.length : ends.peek());
  }

  void enter()
  {
    open(tag < 0);
  }

  void beginFrame()
  {
    enter();
  }

  void beginMessage(int tag)
  {
    open(this.tag != tag);
  }

  void enterTagged(int tag)
  {
    beginMessage(tag);
  }

  private void open(boolean readHeader)
  {
    if (readHeader) {
      readTag();
    }
    tag = -1;
    ends.push(end);
  }

  void leave()
  {
    tag = -1;
    pos = ends.pop();
  }

  void leaveTagged()
  {
    leave();
  }

  void endMessage()
  {
    leave();
  }

  void endFrame()
  {
    leave();
  }
}

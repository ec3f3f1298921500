/*
 * Opens the message with the given tag on a FrameReader and collects the raw value of each element
 * inside it, in order.
 */
package LordeFen;

import java.util.ArrayList;
import java.util.List;

class FrameBody
{
  private final int tag;
  final List<byte[]> items = new ArrayList<>();

  FrameBody(int tag)
  {
    this.tag = tag;
  }

  void read(FrameReader reader)
  {
    reader.beginMessage(tag);
    while (reader.hasNext()) {
      items.add(reader.readBytes());
    }
    reader.endMessage();
  }
}

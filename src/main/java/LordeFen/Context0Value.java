/*
 * Reads one int inside a tagged message from a FrameReader.
 */
package LordeFen;

class Context0Value
{
  int value;

  void parse(FrameReader reader, int tag)
  {
    reader.beginMessage(tag);
    value = reader.readInt();
    reader.endMessage();
  }
}

/*
 * Reads one string inside a tagged message from a FrameReader.
 */
package LordeFen;

class Context3Value
{
  String text;

  void parse(FrameReader reader, int tag)
  {
    reader.beginMessage(tag);
    text = reader.readString();
    reader.endMessage();
  }
}

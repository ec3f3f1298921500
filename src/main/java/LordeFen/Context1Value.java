/*
 * Reads a byte value straight from the reader, without entering a tagged message.
 */
package LordeFen;

class Context1Value
{
  byte[] value;

  void parse(FrameReader reader, int tag)
  {
    value = reader.readBytes();
  }
}

/*
 * Keeps the frame reader's remaining bytes, unparsed, as the value.
 */
package LordeFen;

class UniversalValue
{
  byte[] value;

  void parse(FrameReader reader)
  {
    value = reader.remainingBytes();
  }
}

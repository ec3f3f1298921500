/*
 * Reads one integer element, as a signed big-endian number, from the frame into version.
 */
package LordeFen;

class MetaRecord
{
  int version;

  void readFrom(FrameReader reader)
  {
    version = reader.readInt();
  }
}

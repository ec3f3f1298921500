/*
 * A frame header whose only field, version, is read as one int.
 */
package LordeFen;

class ResultHeader
{
  int version;

  void read(FrameReader reader)
  {
    version = reader.readInt();
  }
}

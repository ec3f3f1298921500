/*
 * Reads one UTF-8 string element from the frame into name.
 */
package LordeFen;

class InfoRecord
{
  String name;

  void readFrom(FrameReader reader)
  {
    name = reader.readString();
  }
}

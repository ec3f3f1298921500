/*
 * Reads an int id and a string inside an entered FrameReader scope.
 */
package LordeFen;

class EntryRecord
{
  int id;
  String value;

  void readFrom(FrameReader reader)
  {
    reader.enter();
    id = reader.readInt();
    value = reader.readString();
    reader.leave();
  }
}

package LordeFen;

class FrameHeader
{
  int type;
  byte[] id;

  void read(FrameReader reader)
  {
    // type is read before id, both inside one enter()/leave() pair. The order must match the
    // frame.
    reader.enter();
    type = reader.readInt();
    id = reader.readBytes();
    reader.leave();
  }
}

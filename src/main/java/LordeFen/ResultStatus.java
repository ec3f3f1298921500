/*
 * A status read from a frame: an int code, then a string message, in that order.
 */
package LordeFen;

class ResultStatus
{
  int code;
  String message;

  void read(FrameReader reader)
  {
    code = reader.readInt();
    message = reader.readString();
  }
}

/*
 * Reads one tag from the FrameReader and parses the rest into the one field that matches it,
 * leaving the other four null: tags 160 to 163 go to the context fields and any other tag goes to
 * universalValue.
 */
package LordeFen;

class AsnTaggedValue
{
  public UniversalValue universalValue = null;
  public Context0Value context0Value = null;
  public Context1Value context1Value = null;
  public ResultSetPacket context2Value = null;
  public Context3Value context3Value = null;
  
  public void parse(FrameReader reader)
  {
    int type = reader.readTag();
    if (type == 160)
    {
      context0Value = new Context0Value();
      context0Value.parse(reader, type);
    }
    else if (type == 161)
    {
      // Tag 161 is parsed from a new reader over the remaining bytes, and any exception there is
      // swallowed, so parse still returns normally.
      byte[] value = reader.remainingBytes();
      try
      {
        FrameReader valueReader = new FrameReader(value);
        context1Value = new Context1Value();
        context1Value.parse(valueReader, type);
      }
      catch (Exception ignored) {}
    }
    else if (type == 162)
    {
      context2Value = new ResultSetPacket();
      context2Value.read(reader, type);
    }
    else if (type == 163)
    {
      context3Value = new Context3Value();
      context3Value.parse(reader, type);
    }
    else
    {
      universalValue = new UniversalValue();
      universalValue.parse(reader);
    }
  }
}

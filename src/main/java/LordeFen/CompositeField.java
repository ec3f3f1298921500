/*
 * Encodes a header, body and trailer block as one tagged unit and decodes them in that same order,
 * stopping at the first block that is not yet complete.
 */
package LordeFen;

class CompositeField
  extends FieldBase
{
  HeaderBlock headerBlock = new HeaderBlock();
  BodyBlock bodyBlock = new BodyBlock();
  TrailerBlock trailerBlock = new TrailerBlock();
  
  public CompositeField()
  {
    tag = 48;
  }
  
  @Override
  public void encode(EncodeBuffer buffer)
    throws SshException
  {
    EncodeBuffer encodeBuffer = new EncodeBuffer();
    headerBlock.encode(encodeBuffer);
    bodyBlock.encode(encodeBuffer);
    trailerBlock.encode(encodeBuffer);
    
    // The tag is written only after all three blocks have been encoded into the scratch buffer,
    // and only then are the bytes copied to the caller's buffer.
    encodeBuffer.writeTag(tag);
    buffer.write(encodeBuffer.toBytes());
  }
  
  @Override
  protected int decodeBody(byte[] data, int position)
  {
    int next = headerBlock.decode(data, position);
    // Returning here leaves the body and trailer undecoded, and the caller gets the position where
    // the header stopped.
    if (!headerBlock.complete) {
      return next;
    }
    next = bodyBlock.decode(data, next);
    if (!bodyBlock.complete) {
      return next;
    }
    next = trailerBlock.decode(data, next);
    if (!trailerBlock.complete) {
      return next;
    }
    return decodeRemaining(data, next);
  }
}

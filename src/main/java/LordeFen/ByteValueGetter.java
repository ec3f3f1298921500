package LordeFen;

// Reads a column of the byte types.
class ByteValueGetter extends StringValueGetter {
  ByteValueGetter(String encoding, ColumnInfo info, CharsetCodec converter) {
    super(encoding, info, converter);
  }

  @Override
  protected Object read() throws Exception {
    // Binary rows are read as a signed number, text rows as their digits.
    return binary ? number(false) : text();
  }
}

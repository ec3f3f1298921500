package LordeFen;

// Reads a column of the long types.
class LongValueGetter extends StringValueGetter {
  private final boolean unsigned;

  LongValueGetter(String encoding, ColumnInfo info, CharsetCodec converter, boolean unsigned) {
    super(encoding, info, converter);
    this.unsigned = unsigned;
  }

  @Override
  protected Object read() throws Exception {
    // unsigned decides how binary bytes widen; text rows keep their digits.
    return binary ? number(unsigned) : text();
  }
}

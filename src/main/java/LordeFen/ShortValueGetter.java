package LordeFen;

// Reads a column of the short types.
class ShortValueGetter extends StringValueGetter {
  ShortValueGetter(String encoding, ColumnInfo info, CharsetCodec converter) {
    super(encoding, info, converter);
  }

  @Override
  protected Object read() throws Exception {
    return binary ? number(false) : text();
  }
}

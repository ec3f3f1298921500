package LordeFen;

// Reads a floating-point column; what the first converter cannot convert goes to the second.
class DoubleValueGetter extends StringValueGetter {
  private final CharsetCodec fallback;

  DoubleValueGetter(String encoding, ColumnInfo info, CharsetCodec converter, CharsetCodec fallback) {
    super(encoding, info, converter);
    this.fallback = fallback;
  }

  @Override
  protected Object read() throws Exception {
    // The 8 bytes are the double's IEEE bits.
    return binary ? Double.longBitsToDouble(number(false)) : text();
  }

  @Override
  protected Object convert(Object value, int type) throws Exception {
    try {
      return super.convert(value, type);
    } catch (SqlException e) {
      return fallback.convert(value, type, info.getScale());
    }
  }
}

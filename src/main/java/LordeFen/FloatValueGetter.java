package LordeFen;

// Reads a FLOAT column; conversion as for DOUBLE.
class FloatValueGetter extends DoubleValueGetter {
  FloatValueGetter(String encoding, ColumnInfo info, CharsetCodec converter, CharsetCodec fallback) {
    super(encoding, info, converter, fallback);
  }

  @Override
  protected Object read() throws Exception {
    // Binary FLOAT is 4 bytes; the low 32 bits of the number hold its IEEE bits.
    return binary ? Float.intBitsToFloat((int) number(false)) : text();
  }
}

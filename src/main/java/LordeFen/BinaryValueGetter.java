package LordeFen;

import java.util.Arrays;

// Reads a binary column (BINARY, VARBINARY, BLOB, BIT) as bytes.
class BinaryValueGetter extends StringValueGetter {
  BinaryValueGetter(String encoding, ColumnInfo info, CharsetCodec converter) {
    super(encoding, info, converter);
  }

  @Override
  protected Object read() {
    return Arrays.copyOfRange(data, offset, offset + length);
  }
}

package LordeFen;

import java.math.BigInteger;
import java.sql.Types;

// Reads a DECIMAL column, or an unsigned BIGINT one (as BigInteger).
class DecimalValueGetter extends StringValueGetter {
  private final boolean unsigned;

  DecimalValueGetter(String encoding, ColumnInfo info, CharsetCodec converter, boolean unsigned) {
    super(encoding, info, converter);
    this.unsigned = unsigned;
  }

  @Override
  protected Object read() throws Exception {
    // A binary unsigned 8-byte value is little-endian. Reversing it to big-endian with signum 1
    // keeps values above Long.MAX_VALUE positive: eight 0xFF bytes give 18446744073709551615.
    if (binary && unsigned && length == 8) {
      byte[] be = new byte[8];
      for (int i = 0; i < 8; i++) {
        be[i] = data[offset + 7 - i];
      }
      return new BigInteger(1, be);
    }
    return text();
  }

  @Override
  protected Object convert(Object value, int type) throws Exception {
    // Unsigned BIGINT goes through BigInteger of its text so it cannot overflow a long.
    return unsigned && type == Types.BIGINT ? new BigInteger(value.toString()) : super.convert(value, type);
  }
}

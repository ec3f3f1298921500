package LordeFen;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.sql.Types;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

// Converts a column value to the Java type of a JDBC type code; a lenient codec gives null for what it cannot convert.
class CharsetCodec {
  private final boolean lenient;

  CharsetCodec(boolean lenient) {
    this.lenient = lenient;
  }

  /**
   * null stays null for every type. Only RuntimeExceptions from parsing are caught; a lenient
   * codec turns them into null.
   */
  public Object convert(Object value, int type, int scale) throws SqlException {
    if (value == null) {
      return null;
    }
    try {
      return convert(value, type);
    } catch (RuntimeException e) {
      if (lenient) {
        return null;
      }
      throw ExceptionFactory.wrap(e, new SqlErrorInfo(HostType.DATA_SOURCE, 0, ErrorMessageBuilder.format("Cannot convert the value [{0}] to the type {1}.", text(value), type)));
    }
  }

  private static Object convert(Object v, int type) {
    switch (type) {
      case Types.BIT:
      case Types.BOOLEAN:
        if (v instanceof byte[]) {
          // Any set bit means true. The signum argument 1 reads the bytes as unsigned.
          return new BigInteger(1, (byte[]) v).signum() != 0;
        }
        // Text "true"/"yes" gives true and "false"/"no" gives false, case ignored. Otherwise the
        // text must be a number, true when nonzero: "2" gives true, "0.0" gives false. Any other
        // text throws.
        return v instanceof Boolean ? v : "true".equalsIgnoreCase(text(v)) || "yes".equalsIgnoreCase(text(v))
            || !"false".equalsIgnoreCase(text(v)) && !"no".equalsIgnoreCase(text(v)) && decimal(v).signum() != 0;
      // Narrowing casts wrap silently: 300 as TINYINT gives 44.
      case Types.TINYINT: return (byte) integer(v);
      case Types.SMALLINT: return (short) integer(v);
      case Types.INTEGER: return (int) integer(v);
      // A BigInteger is kept, so unsigned values above Long.MAX_VALUE survive.
      case Types.BIGINT: return v instanceof BigInteger ? v : integer(v);
      case Types.FLOAT:
      case Types.REAL: return v instanceof Number ? ((Number) v).floatValue() : Float.parseFloat(text(v));
      case Types.DOUBLE: return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(text(v));
      case Types.NUMERIC:
      case Types.DECIMAL: return decimal(v);
      case Types.CHAR:
      case Types.VARCHAR:
      case Types.LONGVARCHAR:
      case Types.NVARCHAR:
      case Types.NCHAR:
      case Types.LONGNVARCHAR: return text(v);
      case Types.BINARY:
      case Types.VARBINARY:
      case Types.LONGVARBINARY:
      // Text is encoded as UTF-8.
      case Types.BLOB: return v instanceof byte[] ? v : text(v).getBytes(StandardCharsets.UTF_8);
      case Types.DATE:
        if (v instanceof DateValue) {
          return v;
        }
        // Only the first 10 characters (the date part) are parsed, so a trailing time is ignored
        // and a shorter text throws.
        LocalDate d = v instanceof LocalDateTime ? ((LocalDateTime) v).toLocalDate() : LocalDate.parse(text(v).substring(0, 10));
        return new DateValue(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
      // LocalTime and Duration values pass through unchanged.
      case Types.TIME: return v instanceof LocalDateTime ? ((LocalDateTime) v).toLocalTime() : v instanceof LocalTime || v instanceof Duration ? v : LocalTime.parse(text(v));
      case Types.TIMESTAMP:
        if (v instanceof DateValue) {
          return ((DateValue) v).toLocalDate().atStartOfDay();
        }
        // The space is replaced so the SQL form parses as ISO date-time.
        return v instanceof LocalDateTime ? v : LocalDateTime.parse(text(v).replace(' ', 'T'));
      default: return v;
    }
  }

  private static String text(Object v) {
    // Bytes are always decoded as UTF-8, whatever the column's charset.
    return v instanceof byte[] ? new String((byte[]) v, StandardCharsets.UTF_8) : v.toString();
  }

  private static BigDecimal decimal(Object v) {
    return v instanceof BigDecimal ? (BigDecimal) v : v instanceof BigInteger ? new BigDecimal((BigInteger) v) : new BigDecimal(text(v).trim());
  }

  private static long integer(Object v) {
    // Fractions are truncated: "12.7" gives 12.
    return v instanceof Number && !(v instanceof BigDecimal) ? ((Number) v).longValue() : decimal(v).longValue();
  }
}

/*
 * Fills seven fields (year, month, day, hour, minute, second, microseconds), checks the date part,
 * then builds the value.
 */
package LordeFen;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.TimeZone;

// Reads a DATETIME or TIMESTAMP column as a LocalDateTime; a TIMESTAMP is moved from the server's time zone to the client's.
class TimestampValueGetter extends StringValueGetter {
  private final boolean zeroIsNull;
  private final boolean invalidIsNull;
  private final boolean timestamp;
  private final TimeZone serverZone;

  TimestampValueGetter(String encoding, ColumnInfo info, CharsetCodec converter, boolean zeroIsNull, boolean invalidIsNull, boolean timestamp, TimeZone serverZone) {
    super(encoding, info, converter);
    this.zeroIsNull = zeroIsNull;
    this.invalidIsNull = invalidIsNull;
    this.timestamp = timestamp;
    this.serverZone = serverZone;
  }

  @Override
  protected Object read() throws Exception {
    int[] f = new int[7];
    if (binary) {
      // The binary layout has a 2-byte year at 0, single bytes at 2 to 6 and 4-byte microseconds
      // at 7; fields past length stay 0, so a 4-byte value is a date at midnight.
      int[] at = {0, 2, 3, 4, 5, 6, 7};
      int[] size = {2, 1, 1, 1, 1, 1, 4};
      for (int i = 0; i < 7 && at[i] < length; i++) {
        f[i] = (int) BinaryReader.readLong(data, offset + at[i], size[i]);
      }
    } else {
      String[] parts = text().split("[-: .]");
      for (int i = 0; i < parts.length && i < 7; i++) {
        // The fraction is padded or cut to six digits, so ".5" gives 500000 microseconds.
        f[i] = Integer.parseInt(i == 6 ? (parts[i] + "00000").substring(0, 6) : parts[i]);
      }
    }
    if (f[1] == 0 || f[2] == 0) {
      // An all-zero date gives null when zeroIsNull is set; invalidIsNull gives null for any zero
      // month or day; anything else throws.
      if (f[0] == 0 && f[1] == 0 && f[2] == 0 && zeroIsNull || invalidIsNull) {
        return null;
      }
      throw ExceptionFactory.create(new SqlErrorInfo.Builder().withMessage("Timestamp value [{0}] is invalid.", binary ? f[0] + "-" + f[1] + "-" + f[2] : text()).category(ErrorCategory.DATA_SOURCE).code(0).build());
    }
    LocalDateTime value = LocalDateTime.of(f[0], f[1], f[2], f[3], f[4], f[5], f[6] * 1000);
    // A TIMESTAMP is read as wall time in serverZone and moved to the same instant in the JVM's
    // default zone; without a serverZone it is kept as read.
    return timestamp && serverZone != null ? value.atZone(serverZone.toZoneId()).withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime() : value;
  }
}

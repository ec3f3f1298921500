/*
 * Binary values use byte 0 as the sign, bytes 1 to 4 as days, then hour, minute and second bytes,
 * and bytes 8 to 11 as microseconds.
 */
package LordeFen;

import java.time.Duration;
import java.time.LocalTime;

// Reads a TIME column: a LocalTime, or a Duration outside 00:00..24:00.
class TimeValueGetter extends StringValueGetter {
  TimeValueGetter(String encoding, ColumnInfo info, CharsetCodec converter) {
    super(encoding, info, converter);
  }

  @Override
  protected Object read() throws Exception {
    Duration d;
    if (binary) {
      d = Duration.ZERO;
      // Fewer than 8 bytes leave a zero duration.
      if (length >= 8) {
        d = Duration.ofDays(BinaryReader.readLong(data, offset + 1, 4)).plusHours(data[offset + 5]).plusMinutes(data[offset + 6]).plusSeconds(data[offset + 7]);
      }
      if (length >= 12) {
        d = d.plusNanos(1000 * BinaryReader.readLong(data, offset + 8, 4));
      }
      d = length > 0 && data[offset] == 1 ? d.negated() : d;
    } else {
      String s = text();
      boolean negative = s.startsWith("-");
      String[] hms = s.substring(negative ? 1 : 0).split(":");
      // Hours may go past 23; fractional seconds are rounded to nanoseconds, so "1:2:3.5" gives 1h
      // 2m 3.5s.
      d = Duration.ofHours(Long.parseLong(hms[0])).plusMinutes(Long.parseLong(hms[1])).plusNanos((long) (Double.parseDouble(hms[2]) * 1e9 + 0.5));
      d = negative ? d.negated() : d;
    }
    // "25:00:00" and "-01:00:00" stay Durations, while "12:30:00" becomes a LocalTime.
    return d.isNegative() || d.toDays() > 0 ? d : LocalTime.ofNanoOfDay(d.toNanos());
  }
}

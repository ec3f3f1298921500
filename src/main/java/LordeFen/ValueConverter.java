/*
 * Turns a temporal value into MySQL literal text, choosing the pattern from the value's kind.
 */
package LordeFen;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;

class ValueConverter {
  // MySQL text of a temporal value; a value with an offset is moved to the session's time zone.
  public static String formatTemporal(TemporalValue value, ValueFormatter formatter) {
    TemporalAccessor v = value.getValue();
    if (v instanceof OffsetDateTime) {
      // Falls back to the JVM default zone when there is no formatter or it gives no time zone.
      ZoneId zone = formatter != null && formatter.getTimeZone() != null ? formatter.getTimeZone().toZoneId() : ZoneId.systemDefault();
      v = ((OffsetDateTime)v).atZoneSameInstant(zone).toLocalDateTime();
    }
    if (v instanceof LocalDate) {
      return value.format("yyyy-MM-dd");
    }
    String pattern = v instanceof LocalTime ? "HH:mm:ss" : "yyyy-MM-dd HH:mm:ss";
    // Fractions are written only when non-zero and always as six digits, so 12:30:05.5 becomes
    // 12:30:05.500000.
    if (v.get(ChronoField.NANO_OF_SECOND) != 0) {
      pattern += ".SSSSSS";
    }
    // Anything but a time is rebuilt as a LocalDateTime before the chosen pattern is applied.
    return new TemporalValue(v instanceof LocalTime ? v : LocalDateTime.from(v)).format(pattern);
  }
}

/*
 * Parses ISO-style text into the java.time type its shape calls for, then formats it with a
 * pattern.
 */
package LordeFen;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAccessor;

// A date, time or date-time parameter value (java.time: LocalDate, LocalTime, LocalDateTime or OffsetDateTime).
class TemporalValue {
  private final TemporalAccessor value;

  public TemporalValue(TemporalAccessor value) {
    this.value = value;
  }

  public static TemporalValue parse(String text) {
    String s = text.trim();
    // Without a colon the text is a date; a colon with no '-' after the first char is a time, so a
    // leading '-' does not count.
    if (s.indexOf(':') < 0) {
      return new TemporalValue(LocalDate.parse(s));
    } else if (s.indexOf('-', 1) < 0) {
      return new TemporalValue(LocalTime.parse(s));
    }
    // A space between date and time becomes the ISO 'T'.
    s = s.replace(' ', 'T');
    try {
      return new TemporalValue(LocalDateTime.parse(s));
    } catch (DateTimeParseException e) {
      // Text that is not a local date-time is tried once more with an offset, and if that also
      // fails its parse error is thrown.
      return new TemporalValue(OffsetDateTime.parse(s));
    }
  }

  public TemporalAccessor getValue() {
    return value;
  }

  // A date alone counts as midnight of that day.
  public String format(String pattern) {
    // A LocalDate has no hour fields, so a pattern with hours would fail without this step.
    TemporalAccessor v = value instanceof LocalDate ? ((LocalDate)value).atStartOfDay() : value;
    return DateTimeFormatter.ofPattern(pattern).format(v);
  }
}

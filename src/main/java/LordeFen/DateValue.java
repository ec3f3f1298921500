/*
 * Wraps an immutable LocalDate; equality, hash code and ISO text all come from it.
 */
package LordeFen;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;

// A calendar date of a DATE (or YEAR) column.
public final class DateValue {
  private final LocalDate date;

  public DateValue(int year, int month, int day) {
    // LocalDate.of throws DateTimeException for impossible fields, such as month 13 or February
    // 30.
    date = LocalDate.of(year, month, day);
  }

  // Fields missing from the pattern (e.g. "yyyy") are 1.
  public static DateValue parse(String text, String pattern) {
    // Input is trimmed first. A text that does not fit the pattern throws DateTimeParseException,
    // and the pattern must give a year. A year-only pattern gives January 1 of that year.
    TemporalAccessor t = DateTimeFormatter.ofPattern(pattern).parse(text.trim());
    return new DateValue(t.get(ChronoField.YEAR), field(t, ChronoField.MONTH_OF_YEAR), field(t, ChronoField.DAY_OF_MONTH));
  }

  private static int field(TemporalAccessor t, ChronoField f) {
    return t.isSupported(f) ? t.get(f) : 1;
  }

  public LocalDate toLocalDate() {
    return date;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof DateValue && ((DateValue) o).date.equals(date);
  }

  @Override
  public int hashCode() {
    return date.hashCode();
  }

  @Override
  public String toString() {
    return date.toString();
  }
}

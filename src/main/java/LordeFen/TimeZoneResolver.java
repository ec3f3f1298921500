package LordeFen;

import java.util.TimeZone;

// The server's time zone, from the ServerTimeZone property.
class TimeZoneResolver implements ValueFormatter {
  private final TimeZone timeZone;

  TimeZoneResolver(String serverTimeZone) {
    timeZone = OperatingSystemUtil.isNullOrEmpty(serverTimeZone) ? null : TimeZone.getTimeZone(serverTimeZone);
  }

  @Override
  public TimeZone getTimeZone() {
    return timeZone;
  }
}

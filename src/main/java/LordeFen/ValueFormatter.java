package LordeFen;

import java.util.TimeZone;

// Formats client values for the server; gives the server's time zone (null: the client's).
interface ValueFormatter {
  TimeZone getTimeZone();
}

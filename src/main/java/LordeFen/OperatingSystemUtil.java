/*
 * Static helpers that treat null as an ordinary input: comparisons where two nulls are equal,
 * parsers that fall back to a default on null or bad text, and conversions that pass null through.
 * Many methods only forward to another one, so changing the target changes every alias with it.
 */
package LordeFen;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.Locale;

// String, number and error-text helpers; StringUtils, ThrowableFormatter and StackTraceUtils are the same helpers under other names.
class OperatingSystemUtil {
  public static boolean isNullOrEmpty(String s) {
    return s == null || s.isEmpty();
  }

  public static boolean isEmpty(String s) {
    return isNullOrEmpty(s);
  }

  public static boolean equalsIgnoreCase(String a, String b) {
    // Two nulls count as equal; a null and a string do not.
    return a == null ? b == null : a.equalsIgnoreCase(b);
  }

  public static boolean matches(String a, String b) {
    return equalsIgnoreCase(a, b);
  }

  public static boolean isEqual(String a, String b) {
    return a == null ? b == null : a.equals(b);
  }

  public static String toKey(String name) {
    // The root locale keeps the upper-casing the same under every default locale.
    return name == null ? null : name.toUpperCase(Locale.ROOT);
  }

  public static <T> T firstNonNull(T a, T b) {
    return a != null ? a : b;
  }

  public static <T> T defaultIfNull(T a, T b) {
    return firstNonNull(a, b);
  }

  public static int parseNumber(String s, int defaultValue) {
    return parseInt(s, defaultValue);
  }

  public static short parseNumber(String s, short defaultValue) {
    // The int result is narrowed, keeping its low 16 bits: "70000" gives 4464.
    return (short) parseInt(s, defaultValue);
  }

  public static int parseInt(String s, int defaultValue) {
    try {
      // Surrounding spaces are trimmed; null, non-numeric text and values outside the int range
      // give the default.
      return s == null ? defaultValue : Integer.parseInt(s.trim());
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  public static int toInt(String s, int defaultValue) {
    return parseInt(s, defaultValue);
  }

  public static long parseLong(String s, long defaultValue) {
    try {
      return s == null ? defaultValue : Long.parseLong(s.trim());
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  public static boolean parseBoolean(String s, boolean defaultValue) {
    // Null or empty gives the default; otherwise only "true" in any case is true, so " yes " and
    // all-space text give false.
    return isNullOrEmpty(s) ? defaultValue : "true".equalsIgnoreCase(s.trim());
  }

  public static boolean toBoolean(String s, boolean defaultValue) {
    return parseBoolean(s, defaultValue);
  }

  public static String valueOf(Object o) {
    return o == null ? null : String.valueOf(o);
  }

  public static String asString(Object o) {
    return valueOf(o);
  }

  public static String[] split(String s, String separator) {
    // The separator is matched literally, so "." splits at dots; trailing empty parts are dropped
    // as String.split does.
    return s == null ? null : s.split(java.util.regex.Pattern.quote(separator));
  }

  public static String formatTemplate(String template, String[] args) {
    return ErrorMessageBuilder.format(template, (Object[]) args);
  }

  public static byte[] getBytes(String s, String charset) {
    return s.getBytes(Charset.forName(charset));
  }

  public static String toHex(byte[] data) {
    StringBuilder sb = new StringBuilder();
    for (byte b : data) {
      // Two lowercase digits per byte: {0x0f, (byte) 0xa0} gives "0fa0".
      sb.append(String.format("%02x", b & 0xff));
    }
    return sb.toString();
  }

  public static String toHexString(byte[] data) {
    return toHex(data);
  }

  public static String joinPath(String folder, String name) {
    return new File(folder, name).getPath();
  }

  public static String getOsName() {
    return System.getProperty("os.name");
  }

  public static boolean isOs(String family, String osName) {
    // Matched as a substring of the lowercased name; the Unix family also accepts names containing
    // nix, nux, aix, sunos or mac.
    String os = osName == null ? "" : osName.toLowerCase(Locale.ROOT);
    if ("Mac".equalsIgnoreCase(family)) {
      return os.contains("mac");
    }
    if ("Unix".equalsIgnoreCase(family)) {
      return os.contains("nix") || os.contains("nux") || os.contains("aix") || os.contains("sunos") || os.contains("mac");
    }
    return os.contains(family.toLowerCase(Locale.ROOT));
  }

  // Wakes the threads waiting on a lock that its holder is done with.
  public static void release(Object lock) {
    // The caller must hold the lock's monitor, as Object.notifyAll requires, or
    // IllegalMonitorStateException is thrown.
    lock.notifyAll();
  }

  public static String getMessage(Throwable e) {
    // Falls back to the class name when the throwable has no message.
    return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
  }

  public static String getErrorMessage(Throwable e) {
    return getMessage(e);
  }

  public static String describe(Throwable e) {
    return getMessage(e);
  }

  public static String getErrorType(Throwable e) {
    return e.getClass().getSimpleName();
  }

  public static String format(Throwable e) {
    StringWriter sw = new StringWriter();
    // The whole stack trace, causes included, as printStackTrace writes it.
    e.printStackTrace(new PrintWriter(sw));
    return sw.toString();
  }
}

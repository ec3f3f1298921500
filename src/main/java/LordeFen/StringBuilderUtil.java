/*
 * setValue replaces the builder, while the other changes edit it in place; get, set and build only
 * call getValue and setValue. The byte methods use ISO-8859-1, so each byte 0 to 255 maps to one
 * char of the same value and back.
 */
package LordeFen;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

// A mutable string that may also carry raw bytes (one char per byte).
class StringBuilderUtil {
  private StringBuilder value = new StringBuilder();

  public String getValue() {
    return value.toString();
  }

  public void setValue(String s) {
    // A null becomes an empty string, so the value is never null.
    value = new StringBuilder(s == null ? "" : s);
  }

  public String get() {
    return getValue();
  }

  public void set(String s) {
    setValue(s);
  }

  public void clear() {
    value.setLength(0);
  }

  public int length() {
    return value.length();
  }

  public StringBuilderUtil append(String s) {
    value.append(s);
    return this;
  }

  public StringBuilderUtil appendLine(String s) {
    value.append(s).append(System.lineSeparator());
    return this;
  }

  public String build() {
    return getValue();
  }

  public boolean startsWith(String prefix) {
    // indexOf searches the whole text, but only a match at index 0 counts, and an empty prefix
    // always matches.
    return value.indexOf(prefix) == 0;
  }

  public void setBytes(byte[] bytes, int length) {
    clear();
    appendBytes(bytes, length);
  }

  public void appendBytes(byte[] bytes, int length) {
    // Only the first length bytes are taken.
    value.append(new String(bytes, 0, length, StandardCharsets.ISO_8859_1));
  }

  public byte[] getBytes() {
    // Chars above 255 cannot be encoded and come out as '?'.
    return getValue().getBytes(StandardCharsets.ISO_8859_1);
  }

  // Trims and upper-cases the value.
  public void normalize() {
    // Locale.ROOT keeps upper-casing the same whatever the default locale is.
    setValue(getValue().trim().toUpperCase(Locale.ROOT));
  }

  public boolean matches(String s) {
    return getValue().equalsIgnoreCase(s);
  }
}

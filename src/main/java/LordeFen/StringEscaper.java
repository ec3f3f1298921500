package LordeFen;

class StringEscaper {
  // Appends the value as a quoted MySQL string literal.
  public static void escapeInto(StringBuilder sb, String value) {
    // Each special character becomes a two-character backslash escape; all other characters,
    // non-ASCII included, are copied unchanged. A null value throws NullPointerException.
    sb.append('\'');
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case 0:
          sb.append("\\0");
          break;
        case '\n':
          sb.append("\\n");
          break;
        case '\r':
          sb.append("\\r");
          break;
        case 26:
          sb.append("\\Z");
          break;
        case '\\':
        case '\'':
        case '"':
          sb.append('\\').append(c);
          break;
        default:
          sb.append(c);
      }
    }
    sb.append('\'');
  }
}

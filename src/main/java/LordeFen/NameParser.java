package LordeFen;

import java.util.ArrayList;
import java.util.List;

class NameParser {
  // Reads a name a, a.b or a.b.c (parts may be quoted) after an optional CALL/EXEC keyword.
  public static NamedTable parseName(TokenScanner scanner) {
    if (scanner.peek().matches("CALL") || scanner.peek().matches("EXEC") || scanner.peek().matches("EXECUTE")) {
      scanner.advance();
    }
    List<String> parts = new ArrayList<String>();
    parts.add(unquote(scanner.advance().getValue()));
    while (scanner.peek().matches(".")) {
      scanner.advance();
      parts.add(unquote(scanner.advance().getValue()));
    }
    int n = parts.size();
    return NamedTable.of(n > 2 ? parts.get(n - 3) : null, n > 1 ? parts.get(n - 2) : null, parts.get(n - 1)).build();
  }

  static String unquote(String part) {
    if (part == null || part.length() < 2) {
      return part;
    }
    char first = part.charAt(0);
    char last = part.charAt(part.length() - 1);
    if ((first == '`' || first == '"') && last == first) {
      String q = String.valueOf(first);
      return part.substring(1, part.length() - 1).replace(q + q, q);
    } else if (first == '[' && last == ']') {
      return part.substring(1, part.length() - 1);
    }
    return part;
  }
}

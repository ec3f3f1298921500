package LordeFen;

import java.util.ArrayList;
import java.util.List;

class NameParser {
  // Reads a name a, a.b or a.b.c (the scanner unquotes quoted parts) after an optional CALL/EXEC keyword.
  public static NamedTable parseName(TokenScanner scanner) {
    if (scanner.peek().matches("CALL") || scanner.peek().matches("EXEC") || scanner.peek().matches("EXECUTE")) {
      scanner.advance();
    }
    List<String> parts = new ArrayList<String>();
    parts.add(scanner.advance().getValue());
    while (scanner.peek().matches(".")) {
      scanner.advance();
      parts.add(scanner.advance().getValue());
    }
    int n = parts.size();
    return NamedTable.of(n > 2 ? parts.get(n - 3) : null, n > 1 ? parts.get(n - 2) : null, parts.get(n - 1)).build();
  }
}

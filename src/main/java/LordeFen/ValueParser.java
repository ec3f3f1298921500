/*
 * Holds static helpers, here one, that read identifier names from a token stream; it cannot be
 * instantiated.
 */
package LordeFen;

import java.util.ArrayList;
import java.util.List;

final class ValueParser
{
    private ValueParser()
    {
    }

    // Reads an identifier name, sch.name or cat.sch.name.
    static IdentifierQuoter parseIdentifier(TokenScanner reader)
    {
        List<String> parts = new ArrayList<>();
        while (true) {
            LiteralToken t = reader.advance();
            if (t.getType() != TokenType.IDENTIFIER) throw new IllegalArgumentException("Identifier expected at: " + t.getValue());
            parts.add(t.getValue());
            // A dot continues the name and anything else ends it, so each pass consumes one
            // identifier part.
            if (!reader.peek().matches(".")) break;
            reader.advance();
        }
        int n = parts.size();
        // The last three parts fill the three slots and missing leading ones are null, so w.x.y.z
        // keeps x, y and z.
        return IdentifierQuoter.of(n > 2 ? parts.get(n - 3) : null, n > 1 ? parts.get(n - 2) : null, parts.get(n - 1));
    }
}

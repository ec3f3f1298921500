/*
 * Works with one token of lookahead: peek scans lazily and caches the token, advance returns it
 * and clears the cache, and hasRemaining peeks for EOF. Whitespace is skipped between tokens;
 * comments get no special handling.
 */
package LordeFen;

// Splits SQL text into tokens: numbers, '...' strings, identifiers (also `x` and "x"), @variables, one-character symbols.
class TokenScanner
{
    private final String sql;
    private int pos;
    private LiteralToken next;

    public TokenScanner(String sql)
    {
        this.sql = sql;
    }

    public LiteralToken peek()
    {
        // Caching keeps repeated peeks from moving pos.
        if (next == null) next = scan();
        return next;
    }

    public LiteralToken advance()
    {
        LiteralToken t = peek();
        next = null;
        return t;
    }

    public boolean hasRemaining()
    {
        return peek().getType() != TokenType.EOF;
    }

    private LiteralToken scan()
    {
        while (pos < sql.length() && Character.isWhitespace(sql.charAt(pos))) pos++;
        // Once the text is used up, every call gives EOF again.
        if (pos >= sql.length()) return new LiteralToken(TokenType.EOF, null);
        char c = sql.charAt(pos);
        int start = pos;
        if (Character.isDigit(c)) {
            skipDigits();
            // A dot counts only when a digit follows, so "1." gives NUMBER "1" and then SYMBOL
            // ".", and ".5" starts with a SYMBOL.
            if (pos + 1 < sql.length() && sql.charAt(pos) == '.' && Character.isDigit(sql.charAt(pos + 1))) {
                pos++;
                skipDigits();
            }
            if (pos < sql.length() && (sql.charAt(pos) == 'e' || sql.charAt(pos) == 'E')) {
                // The exponent is kept only if digits follow: "2e5" is one number, but "2ex" backs
                // off to NUMBER "2" and then IDENTIFIER "ex".
                int e = pos++;
                if (pos < sql.length() && (sql.charAt(pos) == '+' || sql.charAt(pos) == '-')) pos++;
                if (pos < sql.length() && Character.isDigit(sql.charAt(pos))) skipDigits();
                else pos = e;
            }
            return new LiteralToken(TokenType.NUMBER, sql.substring(start, pos));
        }
        if (c == '\'') return new LiteralToken(TokenType.STRING, quoted(c, true));
        if (c == '`' || c == '"') return new LiteralToken(TokenType.IDENTIFIER, quoted(c, false));
        if (c == '@') {
            // All leading '@' are kept in the token, so "@@x" is VARIABLE "@@x", and "@" alone is
            // VARIABLE "@".
            pos++;
            while (pos < sql.length() && sql.charAt(pos) == '@') pos++;
            skipWord();
            return new LiteralToken(TokenType.VARIABLE, sql.substring(start, pos));
        }
        // Digits cannot start a word because numbers are checked first.
        if (isWordChar(c)) {
            skipWord();
            return new LiteralToken(TokenType.IDENTIFIER, sql.substring(start, pos));
        }
        // Each other char, including each char of a two-char operator such as "<=", is its own
        // SYMBOL token.
        pos++;
        return new LiteralToken(TokenType.SYMBOL, String.valueOf(c));
    }

    // Reads text up to the closing quote; a doubled quote stands for itself, backslash escapes only in strings.
    private String quoted(char quote, boolean escapes)
    {
        StringBuilder sb = new StringBuilder();
        // Skips the opening quote; text with no closing quote runs to the end without an error.
        pos++;
        while (pos < sql.length()) {
            char c = sql.charAt(pos++);
            if (c == quote) {
                // "'it''s'" reads as it's.
                if (pos < sql.length() && sql.charAt(pos) == quote) {
                    sb.append(quote);
                    pos++;
                } else {
                    break;
                }
            } else if (c == '\\' && escapes && pos < sql.length()) {
                char e = sql.charAt(pos++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case '0': sb.append('\0'); break;
                    case 'Z': sb.append('\u001a'); break;
                    // Any other escaped char stands for itself, so \' gives ' and \\ gives \.
                    default: sb.append(e);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private void skipDigits()
    {
        while (pos < sql.length() && Character.isDigit(sql.charAt(pos))) pos++;
    }

    private void skipWord()
    {
        while (pos < sql.length() && isWordChar(sql.charAt(pos))) pos++;
    }

    private static boolean isWordChar(char c)
    {
        return Character.isLetterOrDigit(c) || c == '_' || c == '$';
    }
}

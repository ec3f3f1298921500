/*
 * An immutable token made of a type and a text value.
 */
package LordeFen;

class LiteralToken
{
    private final TokenType type;
    private final String value;

    public LiteralToken(TokenType type, String value)
    {
        this.type = type;
        this.value = value;
    }

    public TokenType getType()
    {
        return type;
    }

    // The row meta of a token held as a value: its type.
    public TokenType getMeta()
    {
        return type;
    }

    public String getValue()
    {
        return value;
    }

    public boolean matches(String text)
    {
        // String tokens never match, so a quoted 'SELECT' is not taken for the keyword. Other
        // types compare case-insensitively, and a null value never matches.
        return type != TokenType.STRING && value != null && value.equalsIgnoreCase(text);
    }

    public boolean isUserVariable()
    {
        return type == TokenType.VARIABLE;
    }

    public String getName()
    {
        // A user variable loses one leading @, so @x gives x; other tokens return the value
        // unchanged.
        return isUserVariable() && value.startsWith("@") ? value.substring(1) : value;
    }

    public String asString(String defaultValue)
    {
        return value != null ? value : defaultValue;
    }
}

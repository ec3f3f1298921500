package LordeFen;

// A value held as a token, with its token type, for the connection it belongs to.
abstract class ValueBase
{
    private ValueContext connection;
    protected LiteralToken token;
    protected TokenType tokenType;

    ValueBase(ValueContext connection)
    {
        this.connection = connection;
    }

    public abstract void writeTo(ValueWriter writer) throws Exception;

    /**
     * The connection is copied along with the token, so the copy belongs to the source's
     * connection rather than its own.
     */
    protected void copyFrom(ValueBase other)
    {
        connection = other.connection;
        token = other.token;
        tokenType = other.tokenType;
    }
}

package LordeFen;

// A value held as a token, with its row meta, for the connection it belongs to.
abstract class ValueBase
{
    private ValueContext connection;
    protected LiteralToken encodedRows;
    protected TokenType rowMeta;

    ValueBase(ValueContext connection)
    {
        this.connection = connection;
    }

    public abstract void writeTo(ValueWriter writer) throws Exception;

    protected void copyFrom(ValueBase other)
    {
        connection = other.connection;
        encodedRows = other.encodedRows;
        rowMeta = other.rowMeta;
    }
}

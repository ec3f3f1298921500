/*
 * Parses a possibly qualified identifier (catalog, schema, name) from a token scanner and keeps it
 * as one value token, which writeTo emits unchanged; clone builds an empty instance and copies the
 * base state into it.
 */
package LordeFen;

final class CloneableResultSet extends ValueBase {
    public CloneableResultSet(TokenScanner reader, ValueContext connection) throws Exception {
        super(connection);

        // Moves past the current token, so parsing starts at the token after it.
        reader.advance();
        IdentifierQuoter identifier = ValueParser.parseIdentifier(reader);
        token = IdentifierQuoter.of(identifier.getCatalog(), identifier.getSchema(), identifier.getName()).toValue();
        tokenType = token.getMeta();
    }

    private CloneableResultSet() {
        super(null);
    }

    @Override
    public void writeTo(ValueWriter writer) throws Exception {
        writer.write(token);
    }

    @Override
    public Object clone() {
        CloneableResultSet copy = new CloneableResultSet();
        copy.copyFrom(this);
        return copy;
    }

    @Override
    protected void copyFrom(ValueBase other) {
        super.copyFrom(other);
    }
}

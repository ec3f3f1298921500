package LordeFen;

final class CloneableResultSet extends ValueBase {
    public CloneableResultSet(TokenScanner reader, ValueContext connection) throws Exception {
        super(connection);

        reader.advance();
        IdentifierQuoter cluster = ValueParser.parseIdentifier(reader);
        encodedRows = IdentifierQuoter.of(cluster.getCatalog(), cluster.getSchema(), cluster.getName()).toValue();
        rowMeta = encodedRows.getMeta();
    }

    private CloneableResultSet() {
        super(null);
    }

    @Override
    public void writeTo(ValueWriter writer) throws Exception {
        writer.write(encodedRows);
    }

    @Override
    public Object clone() {
        CloneableResultSet rset = new CloneableResultSet();
        rset.copyFrom(this);
        return rset;
    }

    @Override
    protected void copyFrom(ValueBase other) {
        super.copyFrom(other);
    }
}

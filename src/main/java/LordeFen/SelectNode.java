/*
 * A SELECT node that also holds join filters, starting from an empty list, and finds its wildcard
 * by scanning the projections.
 */
package LordeFen;

class SelectNode extends StatementNode implements TableStatementNode
{
    private AstList<JoinFilter> joinFilters = new AstList<>();

    SelectNode(Integer position)
    {
        super(position);
    }

    AstList<JoinFilter> getJoinFilters()
    {
        return joinFilters;
    }

    void setJoinFilters(AstList<JoinFilter> joinFilters)
    {
        this.joinFilters = joinFilters;
    }

    // The first projection of all columns of a named table (name.*).
    @Override
    public ColumnReference getWildcard()
    {
        // Scans in projection order and returns null when no projection is a ColumnReference.
        for (Expression e : getProjections()) {
            if (e instanceof ColumnReference) return (ColumnReference) e;
        }
        return null;
    }
}

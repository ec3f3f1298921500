/*
 * Chains statements joined by one set operator, starting with the query passed to the constructor;
 * it also keeps the clauses it inherits.
 */
package LordeFen;

class UnionNode extends StatementNode
{
    private final AstList<StatementNode> queries = new AstList<>();
    /**
     * Stays null until setOperator is called.
     */
    private SetOperator operator;

    UnionNode(StatementNode first, Integer position)
    {
        super(position);
        queries.add(first);
    }

    void setOperator(SetOperator operator)
    {
        this.operator = operator;
    }

    void addQuery(StatementNode query)
    {
        queries.add(query);
    }

    SetOperator getOperator()
    {
        return operator;
    }

    AstList<StatementNode> getQueries()
    {
        return queries;
    }

    StatementNode getLeft()
    {
        return queries.get(0);
    }

    /**
     * With one query, getLeft and getRight return the same node.
     */
    StatementNode getRight()
    {
        return queries.get(queries.size() - 1);
    }
}

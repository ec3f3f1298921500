/*
 * The fields are filled through setters, typically while parsing, and read back later; nothing is
 * checked or derived when a field is set. Only projections has a value from the start, and every
 * clause field is null until set. getColumns and getTableRef return the same objects as
 * getProjections and getFrom.
 */
package LordeFen;

// A statement tree: its projections, FROM table reference and clauses, as set on it.
abstract class StatementNode
{
    private final Integer position;
    /**
     * Starts as an empty list, so it is not null unless setProjections(null) is called.
     */
    private AstList<Expression> projections = new AstList<>();
    private IdentifierQuoter from;
    private Condition where;
    private AstList<Expression> groupBy;
    private boolean withRollup;
    private Condition having;
    private AstList<OrderItem> orderBy;
    private AstList<Expression> limit;
    /**
     * Kept apart from limit: setLimit and getLimitRows never read or change it.
     */
    private Expression offset;
    private boolean distinct;

    StatementNode(Integer position)
    {
        this.position = position;
    }

    Integer getPosition()
    {
        return position;
    }

    AstList<Expression> getProjections()
    {
        return projections;
    }

    AstList<Expression> getColumns()
    {
        return projections;
    }

    void setProjections(AstList<Expression> projections)
    {
        this.projections = projections;
    }

    IdentifierQuoter getFrom()
    {
        return from;
    }

    IdentifierQuoter getTableRef()
    {
        return from;
    }

    void setFrom(IdentifierQuoter from)
    {
        this.from = from;
    }

    Condition getWhere()
    {
        return where;
    }

    boolean hasWhere()
    {
        return where != null;
    }

    void setWhere(Condition where)
    {
        this.where = where;
    }

    AstList<Expression> getGroupBy()
    {
        return groupBy;
    }

    boolean isWithRollup()
    {
        return withRollup;
    }

    /**
     * Set together so the rollup flag always belongs to the current GROUP BY list.
     */
    void setGroupBy(AstList<Expression> groupBy, boolean withRollup)
    {
        this.groupBy = groupBy;
        this.withRollup = withRollup;
    }

    Condition getHaving()
    {
        return having;
    }

    void setHaving(Condition having)
    {
        this.having = having;
    }

    AstList<OrderItem> getOrderBy()
    {
        return orderBy;
    }

    void setOrderBy(AstList<OrderItem> orderBy)
    {
        this.orderBy = orderBy;
    }

    // LIMIT [offset,] rows
    AstList<Expression> getLimit()
    {
        return limit;
    }

    void setLimit(AstList<Expression> limit)
    {
        this.limit = limit;
    }

    void setLimit(Expression rows)
    {
        // A null row count clears the limit, leaving no list that holds a null.
        limit = null;
        if (rows != null) {
            limit = new AstList<>();
            limit.add(rows);
        }
    }

    Expression getLimitRows()
    {
        // The last item is the row count: [10, 20] gives 20 and [5] gives 5, while an unset or
        // empty list gives null.
        return limit == null || limit.isEmpty() ? null : limit.get(limit.size() - 1);
    }

    Expression getOffset()
    {
        return offset;
    }

    void setOffset(Expression offset)
    {
        this.offset = offset;
    }

    boolean isDistinct()
    {
        return distinct;
    }

    void setDistinct(boolean distinct)
    {
        this.distinct = distinct;
    }
}

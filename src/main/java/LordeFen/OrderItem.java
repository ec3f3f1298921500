/*
 * Immutable pair read through its getters; the no-argument constructor gives a null expression
 * sorted ascending.
 */
package LordeFen;

// An ORDER BY item: an expression, ascending or descending.
class OrderItem
{
    private final Expression expression;
    private final boolean descending;

    OrderItem()
    {
        this(null, false);
    }

    OrderItem(Expression expression, boolean descending)
    {
        this.expression = expression;
        this.descending = descending;
    }

    Expression getExpression()
    {
        return expression;
    }

    boolean isDescending()
    {
        return descending;
    }
}

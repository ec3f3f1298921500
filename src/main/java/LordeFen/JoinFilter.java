/*
 * Holds its five parts unchanged and exposes them through getters. It builds no SQL itself, and
 * negation is a separate flag rather than part of the operator.
 */
package LordeFen;

// One filter of a join: column operator value (or its negation) under the join's type.
class JoinFilter
{
    private final String column;
    private final JoinType type;
    private final String operator;
    /**
     * Any object, null included; nothing here checks it against the operator.
     */
    private final Object value;
    private final boolean negated;

    JoinFilter(String column, JoinType type, String operator, Object value, boolean negated)
    {
        this.column = column;
        this.type = type;
        this.operator = operator;
        this.value = value;
        this.negated = negated;
    }

    String getColumn()
    {
        return column;
    }

    JoinType getType()
    {
        return type;
    }

    String getOperator()
    {
        return operator;
    }

    Object getValue()
    {
        return value;
    }

    boolean isNegated()
    {
        return negated;
    }
}

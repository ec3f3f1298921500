package LordeFen;

final class FilterPushdown
{
    private FilterPushdown()
    {
    }

    // A copy of the reference with the filter added to its join of the given type.
    static IdentifierQuoter pushFilter(IdentifierQuoter ref, String column, JoinType type, String operator, Object value, boolean negated)
    {
        // The filter is added to ref.copy(), not to ref.
        return ref.copy().joinFilter(new JoinFilter(column, type, operator, value, negated));
    }
}
